/*
 * JPA entity for an advertiser account row in MAS_ADUSER, holding login name, password, industry,
 * contact name, email and phone as plain strings, with a static factory that fills all six.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**用户表
 * */
@Entity
@Table(name = "MAS_ADUSER")
@GenericGenerator(name="idStrategy",strategy="native")
public class AdvertiseUser extends BaseEntity {
	/** 用户名*/
    @Column(name = "`ADUSER_NAME`" )
     private String aduserName ;
	/** 密码*/
    @Column(name = "`PASSWORD`" )
	private String password ;
	/** 行业*/
    @Column(name = "`INDCOOPE`" )
	private String indcoope ;
	/** 联系人姓名*/
    @Column(name = "`CONTACT`" )
	private String contact ;
	/** 邮箱*/
    @Column(name = "`EMAIL`" )
	private String email ;
	/** 电话*/
    @Column(name = "`TEL`" )
	private String tel ;

    /**
     * All six parameters are String and are set in the order given, so swapped arguments such as
     * email and tel are stored without complaint. Null is accepted for each and kept as null, and
     * the password is set exactly as passed, with no change made in this class.
     */
    public static AdvertiseUser buildAdvertiseUser(String aduserName,String password,String indcoope,String contact,String email,String tel){

        // The instance is new and transient; it reaches the table only once a caller saves it.
        AdvertiseUser advertiseUser = new AdvertiseUser();
        advertiseUser.setAduserName(aduserName);
        advertiseUser.setPassword(password);
        advertiseUser.setIndcoope(indcoope);
        advertiseUser.setContact(contact);
        advertiseUser.setEmail(email);
        advertiseUser.setTel(tel);
        return advertiseUser;
    }
    public String getAduserName() {
        return aduserName;
    }

    public void setAduserName(String aduserName) {
        this.aduserName = aduserName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIndcoope() {
        return indcoope;
    }

    public void setIndcoope(String indcoope) {
        this.indcoope = indcoope;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

}
