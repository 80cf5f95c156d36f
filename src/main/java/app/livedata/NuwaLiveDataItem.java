package app.livedata;

import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.producer.api.NuwaJsonContent;

import org.json.JSONException;
import org.json.JSONObject;

import debug.DebugLog;

/**
 * One data slot holds a byte[], String, JSONObject or NuwaJsonContent. Each getter converts what
 * it can and throws RuntimeException for any other type.
 */
public final class NuwaLiveDataItem extends LiveData {
   public Long recordId;
   public Object data;
   public String nuwaLayoutPath;
   public int errorCode;
   public String errorMessage;
   public String schema;
   public String packageName;
   public long updateTime;
   public int cmd;
   public long expiredTime;
   public String fetchFromPackage;
   public long fetchId;
   public int version;

   /**
    * Copies data by reference. cmd, expiredTime and fetchFromPackage are not copied and keep their
    * defaults of 0, 0 and null.
    */
   public NuwaLiveDataItem(NuwaLiveDataItem other) {
      this.recordId = null;
      this.updateTime = -1L;
      this.fetchId = 0L;
      this.mStatus = other.mStatus;
      this.data = other.data;
      this.errorCode = other.errorCode;
      this.recordId = other.recordId;
      this.nuwaLayoutPath = other.nuwaLayoutPath;
      this.schema = other.schema;
      this.packageName = other.packageName;
      this.updateTime = other.updateTime;
      this.fetchId = other.fetchId;
      this.version = other.version;
      this.errorMessage = other.errorMessage;
   }

   public NuwaLiveDataItem(){
   }

   @Override
   public byte[] getDataAsBlob() {
      if (this.data == null) {
         return null;
      } else if (!(this.data instanceof byte[])) {
         throw new RuntimeException("can't convert,err type = " + this.data.getClass());
      } else {
         return (byte[]) this.data;
      }
   }

   public void setStatus(LiveData.Status status) {
      this.mStatus = status;
   }

   @Override
   public LiveData setData(byte[] value) {
      this.data = value;
      return this;
   }

   @Override
   public String getDataAsString() {
      if (this.data == null) {
         return null;
      } else if (this.data instanceof String) {
         return (String) this.data;
      } else {
         try {
            // NuwaJsonContent is serialized through its JSON object, and a JSONException is
            // rethrown unchecked.
            if (this.data instanceof NuwaJsonContent) {
               return ((NuwaJsonContent) this.data).toJsonObj().toString();
            } else if (!(this.data instanceof JSONObject)) {
               throw new RuntimeException("can't convert,err type = " + this.data.getClass());
            } else {
               return ((JSONObject) this.data).toString();
            }
         } catch (JSONException e) {
            throw new RuntimeException(e);
         }
      }
   }

   @Override
   public LiveData setData(JSONObject value) {
      this.data = value;
      return this;
   }

   @Override
   public JSONObject getDataAsJSONObject() {
      if (this.data == null) {
         return null;
      } else if (this.data instanceof JSONObject) {
         return (JSONObject) this.data;
      } else {
         // String data is parsed on every call and the result is not cached. Malformed JSON text
         // throws a RuntimeException wrapping the JSONException.
         if (this.data instanceof String) {
            try {
               return new JSONObject((String) this.data);
            } catch (JSONException e) {
               throw new RuntimeException(e);
            }
         }

         throw new RuntimeException("can't convert,err type = " + this.data.getClass());
      }
   }

   @Override
   public NuwaJsonContent getDataAsNuwaJsonContent() {
      if (this.data == null) {
         return null;
      } else if (this.data instanceof NuwaJsonContent) {
         return (NuwaJsonContent) this.data;
      } else {
         // Goes through getDataAsJSONObject, so a String is parsed first and then converted.
         // byte[] data throws inside that call.
         JSONObject json = this.getDataAsJSONObject();
         if (json == null) {
            throw new RuntimeException("can't convert,err type = " + this.data.getClass());
         } else {
            return NuwaJsonContent.staticFrom(json);
         }
      }
   }

   @Override
   public LiveData setData(String value) {
      this.data = value;
      return this;
   }

   @Override
   public LiveData setData(NuwaJsonContent value) {
      this.data = value;
      return this;
   }

   @Override
   public Long getId() {
      return this.recordId;
   }

   @Override
   public int getErrorCode() {
      return this.errorCode;
   }

   @Override
   public String getNuwaLayoutPath() {
      return this.nuwaLayoutPath;
   }

   @Override
   public String getSchema() {
      return this.schema;
   }

   @Override
   public String getPackageName() {
      return this.packageName;
   }

   @Override
   public long getUpdateTime() {
      return this.updateTime;
   }

   @Override
   public int getCmd() {
      return this.cmd;
   }

   @Override
   public String getErrorMessage() {
      return this.errorMessage;
   }

   @Override
   public int getVersion() {
      return this.version;
   }

   /**
    * Error result with no record id, no data and updateTime -1; cmd and version stay 0.
    */
   public NuwaLiveDataItem(int errorCode, String errorMessage) {
      this.recordId = null;
      this.updateTime = -1L;
      this.fetchId = 0L;
      this.data = null;
      this.errorCode = errorCode;
      this.errorMessage = errorMessage;
   }

   @Override
   public String toString() {
      StringBuilder builder = (new StringBuilder()).append("LiveData{_id=");
      builder = builder.append(this.recordId).append(", data=");
      builder = builder.append(this.data).append(", nuwaLayoutPath='").append(this.nuwaLayoutPath);
      builder = builder.append("', errorCode=").append(this.errorCode).append(", errorMsg=").append(this.errorMessage);
      // Status comes from getStatus() rather than the field, so any override of that getter shows
      // here.
      builder = builder.append(", schema='").append(this.schema).append("', status='").append(this.getStatus());
      builder = builder.append("', packageName='").append(this.packageName).append("', updateTime=").append(this.updateTime);
      builder = builder.append(", cmd=").append(this.cmd).append(", expiredTime=").append(this.expiredTime);
      builder = builder.append(", fetchFromPkgName='").append(this.fetchFromPackage).append("', fetchId=").append(this.fetchId);
      return DebugLog.appendAndBuild(builder.append(", version="), this.version, '}');
   }
}
