/*
 * Plain account record with public fields only; its Boolean flags are boxed, so each may also be
 * null.
 */
package cn.ixririo.bpm.user.bean;

public class AccountEntity {
    public String Id;
    public String UserName;
    public Boolean EmailConfirmed;
    public Boolean PhoneNumberConfirmed;
    public String PhoneNumber;
    public String Email;
    public Boolean LockoutEnabled;
    public String LockoutEnd;
}
