/*
 * Plain certificate record with public fields; ID is a primitive int, so it defaults to 0.
 */
package cn.ixririo.bpm.user.bean;

public class CertificateEntity {

    /**
     * CertName : 1
     * GUID : 21AA6364-B445-433D-9792-55EE9B377A42
     * ID : 0
     */

    public String CertName;
    public String GUID;
    public int ID;
}
