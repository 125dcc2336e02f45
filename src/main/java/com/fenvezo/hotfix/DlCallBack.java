/*
 * Handles the download result for one manifest asset. It reads the whole body and keeps it only
 * when its byte count equals the asset's declared size. It then writes the body under the hotfix
 * download directory, keeping the asset's relative path, marks the asset ok and calls onAssetOK. A
 * transport or local failure passes the asset back through retryAsset.
 */
package com.fenvezo.hotfix;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

/**
 * 资源下载回调
 */
public class DlCallBack implements Callback {

    //资源头
    private ProjectManifest.Asset asset;
    //需要回调的更新管理器
    private HotfixDownload hotfix;

    public DlCallBack(HotfixDownload hotfix, ProjectManifest.Asset asset) {
        this.asset = asset;
        this.hotfix = hotfix;
    }


    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("hotfix", " dl onFailure--> " + e.toString());
        //下载失败，重新加入下载队列
        hotfix.retryAsset(asset);
    }


    @Override
    public void onResponse(Call call, Response response) throws IOException {
        BufferedSink sink = null;
        Sink sk = null;
        try {
            // A response for an asset already marked ok is closed and dropped, so the file is not
            // rewritten and onAssetOK is not called again.
            if (asset.ok) {
                response.close();
                return;
            }
            File dlFile = getCacheFile();
            byte[] fContent = response.body().bytes();
            // A body that is shorter or longer than asset.size throws into the catch below, which
            // clears ok and queues a retry.
            if (fContent.length != asset.size) {
                throw new Exception("download asset file not really ok!");
            }
            Log.i("hotfix", "dl ---> " + dlFile.getAbsolutePath());
            sk = Okio.sink(dlFile);
            sink = Okio.buffer(sk);
            sink.write(fContent);
            sink.close();
            asset.ok = true;
            hotfix.onAssetOK(asset);
        } catch (Exception e) {
            e.printStackTrace();
            asset.ok = false;
            //下载错误，重新加入下载队列
            hotfix.retryAsset(asset);
        } finally {
            if (sink != null) {
                sink.close();
            }
            if (sk != null) {
                sk.close();
            }
        }
    }

    /**
     * 获取缓冲文件
     */
    public File getCacheFile() {
        // Names resolving outside dlPath, such as ones containing "../", are rejected; onResponse
        // catches the exception and retries the asset.
        if (!isInsideDlPath(asset.name)) {
            throw new IllegalArgumentException("asset name outside download path: " + asset.name);
        }
        String fileName = asset.name.substring(asset.name.lastIndexOf("/") + 1);
        // For "a/b/c.png", fileName is "c.png" and path is dlPath+"a/b/". The loop creates
        // dlPath+"a/" and then dlPath+"a/b/", one level per mkdir call.
        String path = hotfix.dlPath + asset.name.substring(0, asset.name.lastIndexOf("/") + 1);
        String[] dirs = asset.name.split("/");/*
		* 创建目录
     	 */
        String path_ = hotfix.dlPath;
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                path_ += dirs[i] + File.separator;
                File temp = new File(path_);
                temp.mkdir();
            }
        }
        return new File(path, fileName);
    }

    /**
     * 判断资源路径是否位于下载目录内
     */
    private boolean isInsideDlPath(String name) {
        try {
            String base = new File(hotfix.dlPath).getCanonicalPath();
            String target = new File(hotfix.dlPath + name).getCanonicalPath();
            // The trailing separator stops a sibling directory like "dl2" from matching the base
            // "dl".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
