package com.calbedor.mam.manager;

/**
 * <p>
 * Title: 独立部署接口
 * </p>
 * 
 * 凡是可以独立部署的，均应实现此接口
 */
public interface IDeployable {

    /**
     * 判断是本地还是远程部署，如果本地需要执行如下配置： 1.自动的取得物理路径 2.忽略IP地址和用户名密码的配置
     * 
     * @return 是否是本地部署
     */
    public boolean isLocal();

    /**
     * 获取IP地址
     * 
     * @return IP地址
     */
    public String getOsName();

    /**
     * 获取用户名，Linux下指用户名，Windows下指需要获取资源的域任何
     * 
     * @return 用户名
     */
    public String getOsUser();

    /**
     * 获取用户密码
     * 
     * @return 用户密码
     */
    public String getOsPassword();

    /**
     * 获取物理路径
     * 
     * @return 物理路径
     */
    public String getPhysicalPath();

    /**
     * 获取访问端口
     * 
     * @return 访问端口
     */
    public int getPort();
}
