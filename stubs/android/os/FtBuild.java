// Stand-in for the vendor framework's build-info class (android.os.FtBuild): the version of the
// system ROM, read from the "ro.vivo.rom.version" property ("rom_16.0" -> 16.0); 0 when unset.
package android.os;

public class FtBuild {
    public static float getRomVersion() {
        String value = SystemProperties.get("ro.vivo.rom.version", "");
        String digits = value.replaceAll("[^0-9.]", "");
        try {
            return digits.isEmpty() ? 0f : Float.parseFloat(digits);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
