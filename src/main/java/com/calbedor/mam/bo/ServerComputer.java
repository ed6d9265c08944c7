/*
 * Maps a server row of MAS_SERVER with its internal IP, display name, operating-system details and
 * login account. The OS checks compare osFamily with the OS_ constants ignoring case.
 * getLocalComputer builds an unsaved instance for the machine this code runs on, and
 * isLocalComputer recognizes such an instance by matching ServerConst.LOCAL_IP.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.dev4.jdk16.utils.EnvConst;
import com.calbedor.mam.constant.ServerConst;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 一台服务器.
 */
@Entity
@Table(name = "MAS_SERVER")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class ServerComputer extends BaseEntity {
    public static final String OS_LINUX = "linux";
    public static final String OS_WINDOWS = "windows";
    public static final String OS_UNIX = "unix";

    /**
     * Candidate values for osBit; setOsBit accepts any int, and an unset osBit is 0.
     */
    public static final int OS_32_BIT = 32;
    public static final int OS_64_BIT = 64;

    @Column(name = "`INTERNALIP`")
    private String internalIp;
    @Column(name = "`DISPLAYNAME`")
    private String displayName;
    @Column(name = "`OSNAME`")
    private String osName;
    @Column(name = "`OSVERSION`")
    private String osVersion;
    @Column(name = "`OSFAMILY`")
    private String osFamily;
    @Column(name = "`OSUSER`")
    private String osUser;
    @Column(name = "`OSPASSWORD`")
    private String osPassword;
    private int osBit;

    public ServerComputer() {
    }
    /**
     * Sets only the IP and the OS family; the other strings stay null.
     */
    public ServerComputer(String ip, String osFamily) {
        this.internalIp=ip;
        this.osFamily=osFamily;
    }

    @Override
    public String toString() {
        // Only the IP and the OS family are printed, so the account name and password held by this
        // object do not appear in the result.
        StringBuilder builder = new StringBuilder();
        builder.append("ServerComputer [internalIp=").append(internalIp)
                .append(", osFamily=").append(osFamily).append("]");
        return builder.toString();
    }

    public String getInternalIp() {
        return internalIp;
    }

    public void setInternalIp(String internalIp) {
        this.internalIp = internalIp;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osname) {
        this.osName = osname;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsFamily() {
        return osFamily;
    }

    public void setOsFamily(String osFamily) {
        this.osFamily = osFamily;
    }

    public String getOsUser() {
        return osUser;
    }

    public void setOsUser(String osUser) {
        this.osUser = osUser;
    }

    public String getOsPassword() {
        return osPassword;
    }

    public void setOsPassword(String osPassword) {
        this.osPassword = osPassword;
    }

    public int getOsBit() {
        return osBit;
    }

    public void setOsBit(int osBit) {
        this.osBit = osBit;
    }

    public boolean isWindows() {
        // Calling equalsIgnoreCase on the constant means a null osFamily simply gives false, while
        // "Windows" and "WINDOWS" both match.
        return OS_WINDOWS.equalsIgnoreCase(osFamily);
    }

    public boolean isLinux() {
        return OS_LINUX.equalsIgnoreCase(osFamily);
    }

    public static ServerComputer getLocalComputer() {
        // The OS family comes from EnvConst.getOSFamilyName(), so isWindows and isLinux on the
        // result are true only when that name matches an OS_ constant ignoring case.
        ServerComputer sc = new ServerComputer();
        sc.setInternalIp(ServerConst.LOCAL_IP);
        sc.setOsFamily(EnvConst.getOSFamilyName());
        return sc;
    }

    public boolean isLocalComputer() {
        // The IP match is exact string equality, and a null internalIp returns false.
        return ServerConst.LOCAL_IP.equals(internalIp);
    }
}
