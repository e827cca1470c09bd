package app.tagging;

/**
 * The returned name is appended after the system User-Agent on every hit.
 */
public interface DeviceTypeProvider {

    /**
     * Retourne le Support Name (ou device type) nécessaire à la création d'un US valide (US = User Agent + Support Name)
     * @return le Support Name
     */
    String getDeviceType();

}
