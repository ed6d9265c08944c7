/*
 * Loads, checks and writes the product license key. The constructor gets the native KeyAPI.
 * startServerInternal then reads the key from an XML properties file in the given directory, finds
 * the machine code, and swaps the EmptyLicense placeholder for either a checked MASLicense or a
 * WrongLicense. If a step before validation fails, the placeholder stays, holding a reason and a
 * default connection limit. The query methods read whichever license object is current;
 * writeLicenseCode and generateDemoKey produce the file that loadKey reads.
 */
package com.calbedor.mam;

import com.calbedor.crypt.KeyAPI;
import com.calbedor.crypt.KeyException;
import com.calbedor.crypt.KeyInfo;
import com.calbedor.dev4.exception.LicenseException;
import com.calbedor.dev4.jdk16.utils.EnvConst;
import com.calbedor.dev4.jdk16.utils.PropertyUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.license.BaseLicenseServer;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.sys.license.EmptyLicense;
import com.calbedor.mam.sys.license.MASLicense;
import com.calbedor.mam.sys.license.WrongLicense;

import java.io.File;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * license服务器<br>
 * 所有的license相关的东西集中到一个地方<br>
 */
public class MASLicenseServer extends BaseLicenseServer {

	private static final String PRODUCT_ID = "14";

    /**
     * keyBase64放在'基础配置'目录下的key配置文件(属性文件,xml格式)中,相应的属性名为masKey
     */
    private static final String KEYFILE = "trsmas.key";

    /**
     * 默认的最大连接数，在未载入正常的license证书时，使用"10"作为许可的最大连接数
     */
    private static final int DEFAULT_MAX_CONN = 10;

    private static final Logger LOG = Logger.getLogger(MASLicenseServer.class);

    /**
     * May be null, because the no-argument constructor passes null. It is used only to record a
     * system error when KeyAPI cannot be loaded.
     */
    private MediaAssetServer mamServer;

    /**
     * Starts as EmptyLicense, so the getters have an object to read before startup.
     * startServerInternal replaces it only after a non-empty key has been loaded.
     */
    private MASLicense licenseInfo = new EmptyLicense();

    /**
     * Stays null if KeyAPI.getInstance fails. getRegUserCode then throws, using the recorded
     * reason, on any host that is not a Mac.
     */
    private KeyAPI api;

    static final String PRODUCT_SIGN = "qwerty_mnbv";

    /**
     * Filled by getRegUserCode on its first successful lookup and passed into each license object
     * that validateLicenseCode builds.
     */
    private String machineCode;

    MASLicenseServer(MediaAssetServer mamServer) {
        this.mamServer = mamServer;
        try {
            api = KeyAPI.getInstance();
        } catch (KeyException e) {
            licenseInfo.setInvalidReason(e.getMessage());
            LOG.error("KeyAPI.getInstance() fail!", e);
            // A server created without a mamServer has nowhere to record a system error, so it
            // stops once the reason is set.
            if(this.mamServer == null){
                return;
            }
            mamServer.getActionlogManager().recordSystemError("加载JNI Key验证器失败", e.getMessage(), e);
        }
    }

    private MASLicenseServer() {
        this(null);
    }


    /**
     * <pre>
     * 授权服务器启动的具体实现：
     * 1.未启动成功的情况，请看成员变量licenseInfo的invalidReason属性；
     * 2.未启动前的getLicenseInfo方法返回的是一个空的MASLicense实例
     * </pre>
     *
     * @param basePath
     */
	protected void startServerInternal(String basePath) {
		String key = null;
		try {
			key = loadKey(basePath);
		} catch (Exception e) {
			// The key file is missing, unreadable or failed to parse. The EmptyLicense is kept,
			// but its connection limit is set to DEFAULT_MAX_CONN and the reason is recorded.
			licenseInfo.setMaxConnection(DEFAULT_MAX_CONN);
			licenseInfo.setInvalidReason("未找到Key: " + e.getMessage());
			return;
		}

		LOG.info("key loaded.");

		if (StringHelper.isEmpty(key)) {
			licenseInfo.setMaxConnection(DEFAULT_MAX_CONN);
			licenseInfo.setInvalidReason("找到了Key，但Key为空!");
			return;
		}

		// Called for its side effect of setting machineCode before validation, since both license
		// types take it. On a non-Mac host without a KeyAPI it throws LicenseException, and
		// licenseInfo stays the placeholder.
		getRegUserCode();

		licenseInfo = validateLicenseCode(key);
	}

    /**
     * @param key
     * @return
     */
    MASLicense validateLicenseCode(String key) {
        try {
            // If validation throws KeyException, the result is a WrongLicense holding the key and
            // machine code. The caller gets a license object, not an exception.
            KeyInfo inf = api.validateCode(PRODUCT_SIGN, key);
            LOG.info("KeyInfo: " + getDumpStringOfTRSKeyInfo(inf));
            return new MASLicense(inf, key, machineCode);
        } catch (KeyException e) {
            LOG.error("key not valid", e);
            return new WrongLicense(key, machineCode, e);
        }
    }


    /**
     * 获取系统机器码
     *
     * @return
     */
    @Override
    public String getRegUserCode() {
        // Mac hosts get the fixed code OSX without asking KeyAPI. Elsewhere the native result is
        // cached. A failure is wrapped in LicenseException and nothing is cached, so a later call
        // tries again.
        if (machineCode == null) {
            if(EnvConst.isMac()){
                machineCode = "OSX";
                return machineCode;
            }
            if (api == null) {
                throw new LicenseException(licenseInfo.getInvalidReason());
            }
            try {
                this.machineCode = api.identifyHost();
            } catch (KeyException e) {
                throw new LicenseException(e);
            }
        }
        return machineCode;
    }

    public boolean noValidLicense() {
        if (licenseInfo.isValid()) {
            return false;
        }
        return true;
    }

    public boolean isClusterEdition() {
        // Any node count other than one counts as cluster edition. For example, 1 gives false,
        // while 3 gives true and so does 0.
        if (licenseInfo.getNodeAmount() != 1) {
            return true;
        }
        return false;
    }

    public int getAvailableTrialDays() {
        return licenseInfo.getAvailableTrialDays();
    }

    @Override
    public MASLicense getLicenseInfo() {
        return licenseInfo;
    }

    public void updateTrialRemainDays() {
    }

    /**
     * Builds a single-line dump of the license, version, deadline and custom fields for the log. A
     * null KeyInfo is reported as text instead of throwing.
     */
    String getDumpStringOfTRSKeyInfo(KeyInfo inf) {
        StringBuilder sb = new StringBuilder();
        if (inf == null) {
            return "KeyInfo is null!";
        }
        sb.append("License: ").append(inf.getLicense()).append("; ");
        sb.append("Version: ").append(inf.getVersion()).append("; ");
        sb.append("Deadline: ").append(inf.getDeadline()).append("; ");
        sb.append("Custom: ").append(inf.getCustom()).append("; ");
        return sb.toString();
    }

    /**
     * 将License信息写入{@link #KEYFILE key文件}中
     * <p>
     * <br>    KEY文件格式：
     * <pre>
&lt;properties&gt;
    &lt;entry key=&quot;masKey&quot;&gt;key内容&lt;/entry&gt;
&lt;/properties&gt;
     * </pre>
     * </p>
     *
     * @param basePath key文件所在目录
     * @param lc       授权信息
     */
    @Override
	public void writeLicenseCode(String basePath, String lc) {
		LOG.info("basePath=" + basePath + ".");

		// Writes a single masKey entry to the key file, which is the property loadKey reads back.
		// Any failure is raised again as MAMException.
		File file = new File(basePath, KEYFILE);
		Properties props = new Properties();
		props.setProperty("masKey", lc);
		try {
			PropertyUtil.storeToXMLFile(props, file);
			LOG.info("writeLicenseCode ok! file=" + file);
		} catch (Exception e) {
			LOG.error("fail to write licenseCode, file: [" + file + "]", e);
			throw new MAMException("注册码写入失败!", e);
		}
	}

	/**
	 * 生成临时试用的key，写入KEYFILE文件中
	 *
	 * @param basePath
	 */
	public static void generateDemoKey(String basePath) {
        // Does nothing on Mac hosts.
        if(EnvConst.isMac()){
            return;
        }
		try {
			KeyAPI keyAPI = KeyAPI.getInstance();
			String productVersion = "50";
		String customCode = "s";
			String demoKey = keyAPI.generateDemo(PRODUCT_SIGN, PRODUCT_ID, productVersion, "10", customCode);

			String lc = "MAS@" + demoKey;

			// Uses a throwaway instance built without a server, only to reach writeLicenseCode.
			new MASLicenseServer().writeLicenseCode(basePath, lc);
		} catch (Exception e) {
			LOG.error("Generate demo key error", e);
			throw new MAMException("临时试用失败!", e);
		}
	}

	/**
	 * 从属性文件中读取License字符串<br>
	 *
	 * @return
	 */
	String loadKey(String basePath) {
		File file = new File(basePath, KEYFILE);
		// isFile is false both for a missing path and for a directory. Each of these checks throws
		// MAMException, which startServerInternal turns into an invalid reason.
		if (!file.isFile()) {
			throw new MAMException("key文件不存在! (" + file + ")");
		}
		if (!file.canRead()) {
			throw new MAMException("key文件存在，但MAS进程没有权限读取! (" + file + ")");
		}

		Properties props = PropertyUtil.loadFromXmlFile(file);
		// Returns null when masKey is absent. startServerInternal treats null and an empty key the
		// same way.
		return PropertyUtil.getTrimString(props, "masKey", null);
	}

    public int getLicenseStatus() {
        return 0;
    }

}
