package com.fenvezo.hotfix;

/**
 * 资源比对结果
 */
public class CheckRes {

    /**
     * 表示校验完全通过，没有需要下载的资源
     * 反之校验非完全通过，需要下载新的资源包，同时进入阻塞界面
     * 无论如何，这里只是资源包校验的结果。
     * 具体任何签名等原因，致使不能不能进入app则不归结果关注了
     */
    public boolean flag;

    /**
     * 表示校验过程中发生了初始化配置没网络
     */
    public boolean netError;

}
