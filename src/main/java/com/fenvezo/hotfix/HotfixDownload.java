/*
 * Keeps downloadable app resources current by comparing a local manifest with one fetched from a
 * server, staging changed files in a download folder and then moving them into a patch folder
 * under the app's files directory. CheckForceUpdate must run first: it loads the bundled config
 * and manifests and fills localVersion, serverInfo and versionInfo, which CheckHotfix,
 * CheckDownloadVersion and Update all read. Update queues one request per changed asset; each
 * completion returns through onAssetOK, which counts progress on the UI thread and, after the last
 * file, writes a completion marker and installs. StartCheck completes an install whose marker
 * survived a previous run.
 */
package com.fenvezo.hotfix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.io.FileSystem;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.json.JSONObject;

public class HotfixDownload{
	private static final int BUFFER_SIZE = 8192;
    /**
     * Static so the force-update dialog can read the URL stored by CheckForceUpdate.
     */
    private static String forceURI;
	
	public Activity context;
	public OkHttpClient client;
	/**
	 * Both paths end in "/", so relative asset names are appended directly, e.g. dlPath +
	 * "img/a.png".
	 */
	public String patchPath;
	public String dlPath;
	/**
	 * localVersion is what is installed, netVersion the server manifest for the pending update,
	 * and downloadVersion the manifest whose files currently sit in the download folder (null once
	 * that folder is cleared).
	 */
	public ProjectManifest localVersion, netVersion, downloadVersion;
	/**
	 * Set by Update and cleared either when nothing needs fetching or when onAssetOK counts the
	 * last file.
	 */
	public boolean downing;
	public Progress progress;
	/**
	 * Stays true until setLocalVersion receives a non-null manifest; while it is true, onAssetOK
	 * neither reports progress nor installs.
	 */
	public boolean flagNew = true;
	
	//version info
	private String serviceUrl;
	public JSONObject packConfig;
	public JSONObject serverInfo;
	public JSONObject versionInfo;
	
	public HotfixDownload(Activity c){
		context = c;
		client = new OkHttpClient();

		patchPath = context.getFilesDir().getAbsolutePath();
		// Adds the separator so that "download/" and "patch/" become subfolders of the files
		// directory, not sibling names.
		if(!patchPath.endsWith("/")) patchPath += "/";
		dlPath = patchPath + "download/";
		patchPath += "patch/";
		
		File patch = new File(patchPath);
		// mkdir creates only the last level, which is enough because the files directory already
		// exists; an existing folder is left alone.
		patch.mkdir();
		File download = new File(dlPath);
		download.mkdir();
		
		downing = false;
		Log.i("hotfix", "patch path:"+patchPath);
	}

	public CheckRes CheckForceUpdate(){
		getAssetConfig();
		
		
		// Manifests are read only on the first call; later calls keep localVersion and only
		// refresh the server data.
		if(localVersion == null) {
			setLocalVersion(getAssetManifest());
			
			// 补丁目录版本比包内版本旧时丢弃补丁
			ProjectManifest patchVersion = getPatchManifest();
			if(patchVersion != null) {
				// A patch left from an older release is dropped, e.g. patch "1.2.0" against
				// bundled "1.3" compares to -1, so the folder is cleared and the bundled manifest
				// stays current.
				if(compareVersion(patchVersion.version, localVersion.version)<0)
					{patchVersion = null; clearPatchFolder();}
			}
			if(patchVersion != null) setLocalVersion(patchVersion);
			
			downloadVersion = getDownloadManifest();
		}
		
		serverInfo = getServerInfo();
		
		CheckRes res = new CheckRes();
		// A null reply marks a network error, which makes HotfixPanel show the retry dialog.
		if(serverInfo==null){
			res.flag = false;
			res.netError = true;
			return res; 
		}else{
			res.netError = false;
		}
		// Without a "version" URL the result keeps its default flag and no version query is made.
		if(!serverInfo.has("version")) return res;
		String checkVersionUrl=serverInfo.optString("version");
		
		Log.i("hotfix, checkVersionUrl",checkVersionUrl);
		if(checkVersionUrl == null) return res;
		
		versionInfo = getVersionInfo(checkVersionUrl, localVersion.version);
		if(versionInfo == null) return res;	
		res.flag = versionInfo.optBoolean("force_update");
		// Stored in the static field that the dialog's confirm handler reads.
		forceURI = versionInfo.optString("force_url");
		return res;
	}
	
	public boolean CheckHotfix()
	{
		// While downloads are running this reports false, so no second Update starts; a finished
		// but uninstalled download reports true, so Update is called again and installs.
		if (downing)
			return false;
		if (progress != null && progress.finish)
			return true;

		if(versionInfo==null || !versionInfo.has("version")) return false;
		// Update is needed only when the server is strictly newer, e.g. "1.0.10" against "1.0.9"
		// compares 10 > 9 and returns 1.
		return compareVersion(versionInfo.optString("version"), localVersion.version)>0;
	}
	
	public boolean CheckDownloadVersion()
	{
		if(versionInfo==null || !versionInfo.has("version")) return false;
		String net = versionInfo.optString("version");
		// The download folder is reusable only if its manifest has exactly the server version;
		// otherwise it is wiped, which also nulls downloadVersion.
		if(downloadVersion==null || compareVersion(net, downloadVersion.version)!=0) 
			{clearDownloadFolder(); return false;}
		
		return true;
	}
	
	// 开始资源检测并完成补丁安装
	public void StartCheck()
	{
		// The marker holds "1" only after every asset finished, so its presence means the staged
		// files are complete.
		if(readDownloadOk()){
			//有效，转移去补丁目录
			Log.i("hotfix", "find hotfix download ok! move files to patch");
			if(moveFilesToPatch(null)) {
				//成功
				clearDownloadFolder();
				// The move also carries the downloaded project.manifest into the patch folder, so
				// reading it here yields the newly installed version.
				setLocalVersion(getPatchManifest());
				// Deletes patch files that the new manifest no longer lists.
				cleanAllNoNeedFile(new File(patchPath));
				Log.i("hotfix", "StartCheck move files ok");
			}
		}
	}
	
	// 开始下载补丁
	public void Update(){
		// A call after completion re-sends the final progress and installs instead of downloading
		// again.
		if (progress != null && progress.finish) {
			//完成
			HotfixPanel.onHotfixProgress(progress.totalSize, progress.totalSize, progress.finishFile, progress.totalFile, false, progress.error);
			copyFilesToPatch();
			return ;
		}
		else if (downing) {
			HotfixPanel.onHotfixProgress(0, 0, 0, 0, true, false);
			return ;
		}
		downing = true;

		String updatesUrl = serverInfo.optString("updates");
		String newVersion = versionInfo.optString("version");
		// For example updates "u" and version "1.2" give the base "u/1.2/", to which the manifest
		// name and each asset name are appended.
		String baseUrl = (updatesUrl.endsWith("/")?updatesUrl:(updatesUrl+"/")) + newVersion+"/";
		
        Log.i("hotfix, baseUrl",baseUrl);
        //下载服务器上的版本记录文件
		netVersion = getNetManifest(baseUrl + "project.manifest");
		// Of the list returned by the diff, only names that resolve inside the download folder are
		// kept.
		List<ProjectManifest.Asset> diffResult = localVersion.diff(netVersion);
		if(diffResult != null){
			List<ProjectManifest.Asset> inFolder = new ArrayList<ProjectManifest.Asset>();
			for(ProjectManifest.Asset a : diffResult){
				if(isInsideFolder(dlPath, a.name)) inFolder.add(a);
				else Log.e("hotfix", "skip asset outside download folder:"+a.name);
			}
			diffResult = inFolder;
		}
		// Nothing to fetch: the script is told the update is finished and the busy flag is
		// cleared.
		if(diffResult==null || diffResult.size()==0 ){
			HotfixPanel.onHotfixProgress(0, 0, 0, 0, true, false);
			downing = false;
			return;
		}
		
		// A partial download is resumed only when its manifest version matches; otherwise the
		// folder was cleared above and the new manifest is written so a later run can resume.
		boolean oldDown = CheckDownloadVersion();
		if(!oldDown) writeDownloadManifest();
		
		progress = new Progress();
		// Totals are summed before any request so that the first progress report already carries
		// the full size and count.
		for(ProjectManifest.Asset a : diffResult){
			progress.totalSize += a.size;
			progress.totalFile ++;
		}
		HotfixPanel.onHotfixProgress(0, progress.totalSize, 0, progress.totalFile, false, false);
		
		for(ProjectManifest.Asset a : diffResult){
			a.url = baseUrl + a.name;
			if(oldDown){
				String localPath = dlPath + a.name;
				File dlFile = new File(localPath);
				// On resume, a file whose length equals the manifest size counts as done without a
				// request; any other length is deleted and fetched again.
				if(dlFile.exists()){
					if(dlFile.length()==a.size){
						onAssetOK(a);
						continue;
					}else{
						Log.i("hotfix", "download file fail:"+a.name);
						dlFile.delete();
					}
				}
			}
			// The request is asynchronous, so Update returns before the files arrive.
			downloadAsset(a);
		}
	}
	
	public void OpenForceUpdateDlg() {
		// Dialogs must be built on the UI thread, while CheckForceUpdate runs on a worker thread
		// started by HotfixPanel.
		context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
		    	 AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		    	 dialog.setTitle("check for updates");
		    	 dialog.setMessage("Your APP needs updating");
		         dialog.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dlg, int which) {
			                // 点击 “确认” 后的操作
			            	 Intent intent = new Intent();
			            	 intent.setAction(Intent.ACTION_VIEW);
			            	 Uri content_uri = Uri.parse(forceURI);
			            	 intent.setData(content_uri);
			            	 context.startActivity(intent);
			            	 Log.e("forceURI","URLLLLLLL");
			     		   // After opening the force URL the process ends, so the app cannot
			     		   // continue with the old version.
			     		   android.os.Process.killProcess(android.os.Process.myPid());
			            }
			        });
				 dialog.show();	 
        }
    });
		
	}
	
	/**
	 * Canonical paths resolve ".." and links, so a name like "a/../../x" falls outside and yields
	 * false; the trailing separator keeps a sibling such as "download2" from matching the prefix.
	 */
	private static boolean isInsideFolder(String base, String name){
		if(name == null) return false;
		try {
			String basePath = new File(base).getCanonicalPath() + File.separator;
			return new File(base, name).getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Splits on dots and parses each part, e.g. "1.10.2" gives [1,10,2]; null or empty gives null
	 * and a non-numeric part throws NumberFormatException.
	 */
	private int[] convertVersion(String ver){
		if(ver==null||ver.equals("")) return null;
		String[] strarr = ver.split("\\.");
		int[] result = new int[strarr.length];
		for(int i=0;i<strarr.length;i++){
			result[i] = Integer.parseInt(strarr[i]);
		}
		return result;
	}
	/**
	 * Compares numerically part by part; with an equal common prefix the longer version wins, e.g.
	 * "1.2" against "1.2.0" gives result -1 and -1/1 = -1.
	 */
	private int compareVersion(String ver1, String ver2){
		int[] a = convertVersion(ver1);
		int[] b = convertVersion(ver2);
		
		int len = Math.min(a.length, b.length);
		
		for(int i=0;i<len;i++){
			if(a[i]>b[i]) return 1;
			else if(a[i]<b[i]) return -1;
		}
		
		if(a.length==b.length) return 0;
		
		int result = a.length-b.length;
		int st = Math.abs(result);
		return result/st;
	}
	
	/**
	 * 读取内部版本文件
	 */
	private ProjectManifest getAssetManifest(){
		String content = readAssetsAsString(context, "project.manifest", "UTF-8");
		return new ProjectManifest(content);
	}
	/**
	 * Returns null when the file is missing or unreadable, which callers read as "no patch
	 * installed".
	 */
	private ProjectManifest getPatchManifest(){
		String mfPathStr = patchPath + "project.manifest";
		try{
			Log.i("hotfix", "read file "+mfPathStr);
			BufferedSource source = Okio.buffer(FileSystem.SYSTEM.source(new File(mfPathStr)));
			String content = source.readUtf8();
			source.close();
			return new ProjectManifest(content);
		}catch (Exception e) {
			Log.e("hotfix", "Can not read file: " + e.toString());
			return null;
		}
	}
	/**
	 * Returns null when no partial download exists, which makes CheckDownloadVersion clear the
	 * folder.
	 */
	private ProjectManifest getDownloadManifest(){
		String mfPathStr = dlPath + "project.manifest";
		try{
			Log.i("hotfix", "read file "+mfPathStr);
			BufferedSource source = Okio.buffer(FileSystem.SYSTEM.source(new File(mfPathStr)));
			String content = source.readUtf8();
			source.close();
			return new ProjectManifest(content);
		}catch (Exception e) {
			Log.e("hotfix", "Can not read file: " + e.toString());
			return null;
		}
	}
	/**
	 * Saves the server manifest text so a later run can resume via getDownloadManifest;
	 * downloadVersion changes only after the write succeeds.
	 */
	private void writeDownloadManifest(){
		try
        {
			String mfPathStr = dlPath + "project.manifest";
			Log.i("hotfix", "write "+mfPathStr);
            BufferedSink sink = Okio.buffer(Okio.sink(new File(mfPathStr)));
            sink.writeUtf8(netVersion.rawData);
            sink.close();
            downloadVersion = netVersion;
        }catch (IOException e) {
			Log.e("hotfix", "File write failed: " + e.toString());
        }
	}
	
	/**
	 * 下载服务器上的版本记录文件
	 */		
	public ProjectManifest getNetManifest(String url){
		try {
			Request request = new Request.Builder()
					.url(url)
					.build();
			Response response = client.newCall(request).execute();
			if(response.isSuccessful()){
				String content = response.body().string();
				return new ProjectManifest(content);
			}
			response.close();
		} catch (Exception e) {
			Log.e("hotfix", "getNetManifest e");
			e.printStackTrace();
		}
		return null;
	}	
	
	/**
	 * 读取config配置文件
	 */	
	public void getAssetConfig(){
		try{
			String content = readAssetsAsString(context, "config.json", "UTF-8");
			JSONObject contentJson = new JSONObject(content);
			serviceUrl = contentJson.getString("Service");
			packConfig = contentJson.getJSONObject("Android");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取服务器信息
	 */		
	private JSONObject getServerInfo(){
		try {
			
			Log.i("hotfix, serviceUrl",serviceUrl);
			Request request = new Request.Builder()
					.url(serviceUrl)
					.build();
			Response response = client.newCall(request).execute();
			// The body is parsed whatever the HTTP status, so a non-JSON error page also ends in
			// null.
			String ret = response.body().string();
			
			Log.i("hotfix, getServerInfo",ret);
			return new JSONObject(ret);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 获取版本信息
	 */	
	private JSONObject getVersionInfo(String versionUrl, String version){
		try {
			MediaType JSON = MediaType.parse("application/json; charset=utf-8");
			JSONObject json = new JSONObject();
			json.put("package_id", packConfig.getString("packageId"));
			
			RequestBody body = RequestBody.create(JSON,json.toString());
			Request request = new Request.Builder()
					.url(versionUrl)
					.post(body)
					.build();
			Response response = client.newCall(request).execute();
			String ret = response.body().string();
			Log.i("hotfix, getVersionInfo",ret);
			return new JSONObject(ret);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	// 下载单个文件的回调进度
	public void onAssetOK(final ProjectManifest.Asset a){
		// Network callbacks arrive on other threads; posting to the UI thread applies every
		// counter update on one thread.
		context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	progress.finishFile++;
        		progress.finishSize += a.size;
        		Log.i("hotfix", "download progress totalFile="+progress.totalFile
        				+", finishFile="+progress.finishFile+", "+progress.finishSize+","
        				+progress.totalSize+","+a.name);
        		// Reaching the file count marks the download finished, frees Update and writes the
        		// marker that StartCheck looks for on the next launch.
        		if(progress.finishFile == progress.totalFile){
        			progress.finish = true;
        			downing = false;
        			writeDownloadOk();
        		}
        		if(!flagNew)
        		{
        			HotfixPanel.onHotfixProgress(progress.finishSize, progress.totalSize, progress.finishFile, progress.totalFile, false, progress.error);
        			if(progress.finish) copyFilesToPatch();
        		}
            }
        });
	}
	// 安装补丁（本线程），然后回调完成
	private void copyFilesToPatch() {
		// run() is called rather than start(), so the move happens on the caller's thread before
		// this method returns.
		new Thread(new Runnable() {
            @Override
            public void run() {
                //移动到补丁目录
            	if(moveFilesToPatch(null)) {
            		//成功
            		setLocalVersion(downloadVersion);
            		// Must follow setLocalVersion, because clearing the folder also sets
            		// downloadVersion to null.
            		clearDownloadFolder();
            		Log.i("hotfix", "copyFilesToPatch ok");
            		cleanAllNoNeedFile(new File(patchPath));
            		HotfixPanel.onHotfixProgress(progress.totalSize, progress.totalSize,
    						progress.finishFile, progress.totalFile, true, progress.error);
            		// Clearing progress stops CheckHotfix and Update from treating the update as
            		// still pending.
            		progress = null;
            	}
            }
        }).run();
	}
	
	
	/**
	 * Waits two seconds on the calling thread, then queues the same asset again.
	 */
	public void retryAsset(final ProjectManifest.Asset a){
		try
        {
            Thread.sleep(2000);
        } catch (Exception e) { }
		
		Log.i("hotfix", "retry ---> "+a.name);
		downloadAsset(a);
	}
	// 下载单个文件
	public void downloadAsset(final ProjectManifest.Asset a){
		try{
			Request request = new Request.Builder().url(a.url).build();
			// The callback receives this instance and the asset; enqueue returns at once.
			client.newCall(request).enqueue(new DlCallBack(this, a));
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	
	// 补丁版本过旧时清空补丁目录
	public void clearPatchFolder() {
		Log.i("hotfix", "clearPatchFolder");
		deleteSubFolders(patchPath);
	}
	// 用于下载回退
	public void clearDownloadFolder() {
		Log.i("hotfix", "clearDownloadFolder");
		deleteSubFolders(dlPath);
		downloadVersion = null;
	}
	
	
	/**
	 * Depth-first so each directory is empty before its own delete; the root folder itself is
	 * kept.
	 */
	private void deleteSubFolders(String path){
		File parentFile = new File(path);
		File[] files = parentFile.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
        	if (file.isDirectory()) {
        		deleteSubFolders(file.toString());
        	}
            file.delete();
        }
	}
	
	/**
	 * Returns null when the asset cannot be opened or read and "" when the charset is unsupported;
	 * a blank charset name uses the platform default.
	 */
	public static String readAssetsAsString(Context context, String assetsFilepath, String charsetName) {
        InputStream is;
        try {
            is = context.getAssets().open(assetsFilepath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        byte[] bytes = readBytesFromInputStream(is);
        if (bytes == null) {
            return null;
        }
        if (isSpace(charsetName)) {
            return new String(bytes);
        } else {
            try {
                return new String(bytes, charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }
    }
	
    private static boolean isSpace(final String s) {
        if (s == null) {
            return true;
        }
        int len = s.length();
        for (int i = 0; i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    /**
     * Reads in 8192-byte chunks until -1 and closes the input stream on every path.
     */
    private static byte[] readBytesFromInputStream(final InputStream is) {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            byte[] b = new byte[BUFFER_SIZE];
            int len;
            while ((len = is.read(b, 0, BUFFER_SIZE)) != -1) {
                os.write(b, 0, len);
            }
            return os.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }	
    
	// 移动下载目录中的文件到安装目录中
	// 移动文件失败返回false，此时状态可能不可用
    private boolean moveFilesToPatch(File file) {
    	// With null it starts at dlPath; each entry's path relative to dlPath is appended to
    	// patchPath, e.g. dlPath+"img/a.png" moves to patchPath+"img/a.png", creating folders as
    	// it recurses.
    	File[] files = (file!=null) ? file.listFiles() : new File(dlPath).listFiles();
    	
		try {
			for(int i=0;i<files.length;i++){
				String oldPath = files[i].getAbsolutePath();
				// Relies on getAbsolutePath starting with the same text as dlPath.
				String newpath = patchPath+oldPath.substring(dlPath.length() );
				
				if (files[i].isFile())
				{	
					File newFile = new File(newpath);
					// An existing target is deleted first, since renameTo may fail when the
					// destination exists.
					if (newFile.exists()){
						Log.e("hotfix", "move find exist file:"+newpath);
						newFile.delete();
					}
					if(!files[i].renameTo(newFile))
					{
						Log.e("hotfix", "moveFilesToPatch fail:"+newpath);
						return false;
					}
				}
				else if (files[i].isDirectory())
				{
					File newFile = new File(newpath);
					newFile.mkdir();
					if(!moveFilesToPatch(files[i])) return false;
				}
				
			}
		} catch (Exception e) {
			Log.e("hotfix", "moveFilesToPatch fail:"+e.getMessage());
			e.printStackTrace();
		}
		return true;
	}
    
	// 清理不需要文件
	private void cleanAllNoNeedFile(File file) {
		if(file.isDirectory())
		{
			File[] files = file.listFiles();
			for(int i=0;i<files.length;i++){
				if (files[i].isFile()){
					String filePath = files[i].getAbsolutePath();
					String pathMf = filePath.substring( patchPath.length());
					if(	!pathMf.endsWith("manifest") && 
							!localVersion.assetMap.containsKey(pathMf)){
						Log.e("delete hotfix cache", pathMf);
						files[i].delete();
					}
				}
				else if (files[i].isDirectory()){
					cleanAllNoNeedFile(files[i]);
				}
			}
		}
	}
	
	// 记录下载完成还有效
	private void writeDownloadOk(){
		String mfPathStr = dlPath + "downloadOk.dat";
		try
        {
            BufferedSink sink = Okio.buffer(Okio.sink(new File(mfPathStr)));
            sink.writeUtf8("1");
            Log.i("hotfix", "writeDownloadOk: ok");
            sink.close();
        }catch (Exception e) {
			Log.e("hotfix", "writeDownloadOk: fail:" + e.getMessage());
        }
	}
	
	// 检查上次下载的记录文件
	private boolean readDownloadOk() {
		String mfPathStr = dlPath + "downloadOk.dat";
		try{
			BufferedSource source = Okio.buffer(FileSystem.SYSTEM.source(new File(mfPathStr)));
			String content = source.readUtf8();
			source.close();
			Log.i("hotfix", "readDownloadOk:"+content);

			// Only exact content "1" counts; a missing file throws and yields false.
			return content.equals("1");
		} catch (Exception e){
			Log.e("hotfix", "readDownloadOk: fail:" + e.getMessage());
		}
		return false;
	}
	
	@SuppressWarnings("unused")
	private static void copyFolder(File srcFile, File dstFile) {        
        if (dstFile.isDirectory()) {
            if (!dstFile.exists()) {
                dstFile.mkdirs();
            }
            for (File f : srcFile.listFiles()) {
                if (f.isDirectory()) {
                    copyFolder(new File(srcFile.getAbsolutePath(), f.getName()),
                            new File(dstFile.getAbsolutePath(), f.getName()));
                } else {
                	copyFile(new File(srcFile.getAbsolutePath(), f.getName()),
                            new File(dstFile.getAbsolutePath(), f.getName()));
                }
            }
        } else {
        	copyFile(srcFile, new File(dstFile.getAbsolutePath() + srcFile.getName()));                
        }
    }
	
	private static boolean copyFile(File srcFile, File dstFile){
		try {
			BufferedSource source = Okio.buffer(FileSystem.SYSTEM.source(srcFile));
			String content = source.readUtf8();

			BufferedSink sink = Okio.buffer(Okio.sink(dstFile));
            sink.writeUtf8(content);
            sink.close();
            source.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
    }
	
	// 设置当前版本
	private void setLocalVersion(ProjectManifest l)
	{
		// Null is ignored, so a missing patch manifest keeps the current version; any accepted
		// manifest turns flagNew off.
		if(l != null){
			localVersion = l;	// 本地记录文件
			flagNew = false;
    		Log.i("hotfix", "use flagNew:"+flagNew);
		}
	}
	
}
