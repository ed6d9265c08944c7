package com.calbedor.mam.push;

/**
 * 可以被推送的对象 任何对象如果需要被推送需实现该接口
 */
public interface IPushable {

  
}
