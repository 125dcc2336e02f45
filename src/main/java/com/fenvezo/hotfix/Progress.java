/*
 * Plain mutable record of byte counts, file counts and two status flags.
 */
package com.fenvezo.hotfix;

/**
 * 补丁下载进度
 */
public class Progress {
	public long totalSize;
	public long finishSize;
	public int totalFile;
	public int finishFile;
	public boolean finish;
	public boolean error;
}
