/*
 * Holds a company's report details in seven immutable string fields and builds changed copies,
 * taking each field from either a source profile or a supplied argument as one mask bit decides.
 */
package unnamed;

/** The company details printed on reports. */
public final class CompanyProfile {
    public final String name;
    public final String subtitle;
    public final String phone;
    public final String email;
    public final String license;
    public final String color;
    public final String logoPath;

    public CompanyProfile(String name, String subtitle, String phone, String email, String license, String color, String logoPath) {
        this.name = name;
        this.subtitle = subtitle;
        this.phone = phone;
        this.email = email;
        this.license = license;
        this.color = color;
        this.logoPath = logoPath;
    }

    /** A copy with the given values; each set bit of [mask] (name = 1 … logoPath = 64) keeps the current value. */
    public static CompanyProfile copy$default(CompanyProfile profile, String name, String subtitle, String phone, String email, String license, String color, String logoPath, int mask) {
        // The profile is read only for set bits, so mask 0 never touches it. Example: mask 65 (1 +
        // 64) keeps name and logoPath and takes the other five from the arguments.
        return new CompanyProfile((mask & 1) != 0 ? profile.name : name, (mask & 2) != 0 ? profile.subtitle : subtitle,
                (mask & 4) != 0 ? profile.phone : phone, (mask & 8) != 0 ? profile.email : email,
                (mask & 16) != 0 ? profile.license : license, (mask & 32) != 0 ? profile.color : color,
                (mask & 64) != 0 ? profile.logoPath : logoPath);
    }
}
