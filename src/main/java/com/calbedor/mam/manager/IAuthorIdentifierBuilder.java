package com.calbedor.mam.manager;

/**
 * 作者标识生成器
 * 
 */
public interface IAuthorIdentifierBuilder {

    /**
     * 查找作者标识前缀,目录id
     * 
     * @param dirId
     * @return
     */
    public String buildIdentifier(int dirId);

    /**
     * 根据parentId构建标识
     * 
     * @param parentId
     * @return
     */
    public String buildIdentifierByParentId(int parentId);
}
