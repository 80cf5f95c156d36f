package nuwa;

/**
 * Identifies the live data a card was built from: producer, schema (bizId), content and cmd.
 */
public final class NuwaTag {
    public final String producerPkg;
    public final String bizId;
    public final String nuwaJsonContent;
    public final int cmd;

    public NuwaTag(String producerPkg, String bizId, String nuwaJsonContent, int cmd) {
        this.producerPkg = producerPkg;
        this.bizId = bizId;
        this.nuwaJsonContent = nuwaJsonContent;
        this.cmd = cmd;
    }

    @Override
    public String toString() {
        return "NuwaTag{producerPkg='" + producerPkg + "', bizId='" + bizId + "', cmd=" + cmd + '}';
    }
}
