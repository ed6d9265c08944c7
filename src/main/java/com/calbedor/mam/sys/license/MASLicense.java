package com.calbedor.mam.sys.license;

import com.calbedor.crypt.KeyInfo;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.license.LicenseInfo;

import java.util.Date;

public class MASLicense extends LicenseInfo {

    public enum LicenseStatus {
        TRIAL("试用"),
        DEMO("演示版"),
        STD("标准版"),
        ENT("企业版"),
        ONLYWCM("选件版");

        private String displayName;

        LicenseStatus(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public String toString() { return displayName; }
    }

    private KeyInfo keyInfo;
    private String keyCustomCode;
    private LicenseStatus status = LicenseStatus.TRIAL;
    private long resourceCountLimit;

    protected MASLicense() { }

    public MASLicense(KeyInfo inf, String key, String machineCode) {
        this.keyInfo = inf;
        setLicenseCode(key);
        setMachineCode(machineCode);
        parse(inf);
    }

    /**
     * 当前产品是否是企业版
     */
    public boolean isEnterpriseEdition() {
        if (status == LicenseStatus.ENT) {
            return true;
        }
        return false;
    }

    /**
     * 当前产品是否是标准版
     */
    public boolean isStandardVersion() {
        if (status == LicenseStatus.STD) {
            return true;
        }
        return false;
    }


    public boolean isJustForWCMPluginOnly() {
        if (status == LicenseStatus.ONLYWCM) {
            return true;
        }
        return false;
    }

    /**
     * Validity depends only on key info being present. The first space-separated token of the
     * custom code picks the edition. Unknown tokens fall back to TRIAL, and this method never sets
     * DEMO.
     */
    void parse(KeyInfo inf) {
        setValid(inf != null);
        if (inf == null) return;
        keyCustomCode = inf.getCustom();
        String[] codes = StringHelper.split(keyCustomCode, " ");
        if ("s".equals(codes[0])) {
            status = LicenseStatus.STD;
        } else if ("e".equals(codes[0])) {
            status = LicenseStatus.ENT;
        } else if ("t".equals(codes[0])) {
            status = LicenseStatus.ONLYWCM;
        } else {
            status = LicenseStatus.TRIAL;
        }

        setExpireDate(DateUtil.parseDate(inf.getDeadline()));
    }

    /**
     * Without an expiry date this returns -1000, so isExpired is true and isValid is false.
     * Otherwise the day count is signed, and a negative value means expired.
     */
    public int getAvailableTrialDays() {
        Date expireDate = getExpireDate();
        if (expireDate == null) {
            return -1000;
        }
        return DateUtil.minusWithoutAbs(new Date(), expireDate);
    }

    public String getExpireDateAsStr() {
        Date expireDate = getExpireDate();
        if (expireDate == null) {
            return null;
        }
        return DateUtil.formatDate(expireDate);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getSimpleName()).append("@").append(hashCode());
        sb.append(": status=").append(status);
        sb.append(", keyInfo=").append(keyInfo);
        sb.append(", keyCustomCode=").append(keyCustomCode);

        return sb.toString();
    }

    public KeyInfo getKeyInfo() {
        return keyInfo;
    }

    public String getKeyCustomCode() {
        return keyCustomCode;
    }

    public LicenseStatus getStatus() {
        return status;
    }

    public long getResourceCountLimit() {
        return resourceCountLimit;
    }

    @Override
    public boolean isValid() {
        // Both the base validity and a non-negative day count are required.
        return super.isValid() && getAvailableTrialDays() >= 0;
    }

    public boolean isExpired() {
        return getAvailableTrialDays() < 0;
    }
}
