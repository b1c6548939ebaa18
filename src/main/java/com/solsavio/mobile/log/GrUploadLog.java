package com.solsavio.mobile.log;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class GrUploadLog {

	/** 日志标识 . */

	private static final String TAG = "GrUploadLog";
	private static Object obj = new Object();

	private static final String SERVER_URL = "203.0.113.10";
	/** FTP登录用户名. */

	private static final String LOGIN_NAME = "uploader";
	/** FTP登录密码. */

	private static final String LOGIN_PASSWORD = "YOUR_FTP_PASSWORD";

	/** 保存的目录. */

	private static final String PATH = "/var/www/html/falut/html/faultlog";
	/**
	 * 端口：范围：0-65535 默认：21.
	 */
	private static final String DEFAULT_PORT = "21";

	/**
	 * 
	 * 文件上传.
	 *
	 * @param addr
	 *            IP地址
	 * @param port
	 *            端口号
	 * @param username
	 *            帐号
	 * @param password
	 *            密码
	 * @param path
	 *            远程服务器目录
	 * @param input
	 *            本地文件目录
	 * @param filename
	 *            文件名
	 * @return 是否上传成功
	 *
	 */
	private static boolean ftpUpload(String addr, String port,
			String username, String password, String path,
			String input, String filename) {
		// Returns false when the login or reply check, the directory change or the store fails; IO
		// errors are rethrown as RuntimeException instead.
		boolean success = false;
		FTPClient ftpClient = new FTPClient();
		try {
			ftpClient.connect(addr, Integer.parseInt(port));
			boolean login = ftpClient.login(username, password);

			int reply = ftpClient.getReplyCode();
			if (!login || !FTPReply.isPositiveCompletion(reply)) {
				return success;
			}

			// The result of makeDirectory is ignored, so an already existing directory does not
			// stop the upload.
			ftpClient.makeDirectory(path);
			if (!ftpClient.changeWorkingDirectory(path)) {
				return success;
			}
			ftpClient.setBufferSize(1024);
			ftpClient.setControlEncoding("UTF-8");
			ftpClient.enterLocalPassiveMode();

			// The local path is input + filename, so input must end with a separator.
			try (FileInputStream in = new FileInputStream(input + filename)) {// 本地文件路径
				success = ftpClient.storeFile(filename, in);// 文件上传成功
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("FTP客户端出错！", e);
		} finally {
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException("关闭FTP连接发生异常！", e);
			}
		}

		return success;
	}

	/**
	 * 
	 * 获取SD卡指定目录的路径 .
	 *
	 * @return 目录不存在时为null
	 *
	 */
	private static File getExternalRoot() {
		File dataDir = Environment.getExternalStorageDirectory();
		if (dataDir != null) {
			dataDir = new File(dataDir, "com.solsavio.mobile");// 指定
			if (!dataDir.exists()) {
				dataDir = null;
			}
		}
		return dataDir;
	}

	public static void uploadLogFile() {
	}

}
