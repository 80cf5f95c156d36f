/*
 * Describes one recommended service card: its package and class, ids, display text, card size and
 * type, images, subscript, jump target and extra fields. Identity rests on serviceId alone,
 * because equals and hashCode both read only that field, so two instances with the same id count
 * as one in hash sets and maps whatever their other fields hold. The natural order sorts by
 * cardSize with the largest first, and that order does not depend on the id.
 */
package com.vivo.appsuggestion.component.apprecommend.bean;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Objects;

@Keep
public class ServiceInfo implements Comparable<ServiceInfo> {

    private String className;
    private long expirationTime;
    private String pkgName;
    private String serviceCode;
    /**
     * This is the only key for equals and hashCode. A null id is allowed, and two instances that
     * both have a null id are equal.
     */
    private String serviceId;
    private int userId;
    private int protVersion;
    private String title;
    private String subTitle;
    /**
     * This is the sort key for compareTo, and larger values come first.
     */
    private int cardSize;
    private int cardType;
    private String serviceIconUrl;
    private BgImage bgImage;
    private Subscript subscript;
    private String serviceName;
    private ExtraZoneInfo extraZoneInfo;
    private List<String> bizModules;
    private JumpInfo jumpInfo;
    private int switchType;
    private String extras;

    public BgImage getBgImage() {
        return bgImage;
    }

    public List<String> getBizModules() {
        return bizModules;
    }

    public int getCardSize() {
        return cardSize;
    }

    public int getCardType() {
        return cardType;
    }

    public String getClassName() {
        return className;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public ExtraZoneInfo getExtraZoneInfo() {
        return extraZoneInfo;
    }

    public String getExtras() {
        return extras;
    }

    public JumpInfo getJumpInfo() {
        return jumpInfo;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getProtVersion() {
        return protVersion;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getServiceIconUrl() {
        return serviceIconUrl;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Subscript getSubscript() {
        return subscript;
    }

    public int getSwitchType() {
        return switchType;
    }

    public String getTitle() {
        return title;
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        // Hashes only serviceId to match equals. If serviceId changes on an instance already held
        // in a HashSet or HashMap, the instance stays in the bucket for its old hash.
        return Objects.hash(serviceId);
    }

    public void setBgImage(BgImage bgImage) {
        this.bgImage = bgImage;
    }

    public void setBizModules(List<String> bizModules) {
        this.bizModules = bizModules;
    }

    public void setCardSize(int cardSize) {
        this.cardSize = cardSize;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setExtraZoneInfo(ExtraZoneInfo extraZoneInfo) {
        this.extraZoneInfo = extraZoneInfo;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setJumpInfo(JumpInfo jumpInfo) {
        this.jumpInfo = jumpInfo;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setProtVersion(int protVersion) {
        this.protVersion = protVersion;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setServiceIconUrl(String serviceIconUrl) {
        this.serviceIconUrl = serviceIconUrl;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubscript(Subscript subscript) {
        this.subscript = subscript;
    }

    public void setSwitchType(int switchType) {
        this.switchType = switchType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public int compareTo(ServiceInfo other) {
        // The arguments are swapped so the sort runs in descending order. For this.cardSize 22 and
        // other.cardSize 42, Integer.compare(42, 22) is positive, so the 42 card sorts first. Two
        // cards of equal size compare as 0 even when their serviceIds differ, so a TreeSet using
        // this order keeps only one of them. A null argument throws NullPointerException.
        return Integer.compare(other.cardSize, this.cardSize);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because the class must match exactly, an instance of a subclass is never equal to a
        // plain ServiceInfo.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ServiceInfo that = (ServiceInfo) o;
        return Objects.equals(serviceId, that.serviceId);
    }

}
