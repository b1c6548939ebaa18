// The start: stand-in for the game engine and the device. Under Robolectric it launches the game
// (GameApplication, UnityPlayerActivity) with the server stand-in, then reads lines that stand for
// the game's scripts and the player, and prints what the game received, the toasts and the screen.
package com.solsavio.stub.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.alnenor.sdk.open.QilePlugin;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.mobile.GrPayControl;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.personcenter.fragment.GrMsgDialog;
import com.solsavio.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

	private static final String HELP = "commands: login | pay <json> | extra <json> | finish <code> | messages"
			+ " | paydialog <json> | type <id> <text> | click <id or text> | back | shot <file.png> | allow | deny | quit";

	private boolean finishShown;

	@Test
	public void run() throws Exception {
		boolean grant = !"false".equals(System.getProperty("start.permissions"));
		Device device = Device.launch(grant);
		// A first start on a phone: the SDK's permission activity opens on top and asks the system.
		Activity asking = grant ? null : device.startNext();
		// The player's phone has the wallet apps that the H5 pay dialog asks for.
		for (String wallet : new String[] {"com.tencent.mm", "com.eg.android.AlipayGphone"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = wallet;
			shadowOf(device.activity.getPackageManager()).installPackage(info);
		}
		for (String account : System.getProperty("start.accounts", "").split(",")) {
			if (account.contains(":")) {
				StubServer.addAccount(account.substring(0, account.indexOf(':')), account.substring(account.indexOf(':') + 1));
			}
		}
		String[] version = System.getProperty("start.version", "").split(" ");
		if (version.length == 2) {
			StubServer.setNewVersion(Integer.parseInt(version[0]), version[1]);
		}
		report(device);
		System.out.println(HELP);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			String[] cmd = line.trim().split(" ", 2);
			String arg = cmd.length > 1 ? cmd[1].trim() : "";
			System.out.println("> " + line.trim());
			try {
				switch (cmd[0]) {
				case "login":
					QilePlugin.inst().login(false);
					break;
				case "pay":
					QilePlugin.inst().pay(new JSONObject(arg));
					break;
				case "extra":
					QilePlugin.inst().sendExtraData(new JSONObject(arg));
					break;
				case "finish":
					QilePlugin.inst().onFinish(Integer.parseInt(arg));
					break;
				case "messages":
					new GrMsgDialog(device.activity).show();
					break;
				case "paydialog":
					JSONObject order = new JSONObject(arg);
					GRPayParams params = new GRPayParams();
					params.setOrderID(order.getString("orderID"));
					params.setPrice((float) order.getDouble("money"));
					params.setPaid_amount(order.getString("money"));
					params.setDiscount("");
					params.setServerId(order.getString("zoneid"));
					params.setRoleName(order.getString("username"));
					GrPayControl.createPayDialog(device.activity, new SolsaVioCallBackListener.OnPayProcessListener() {
						@Override
						public void finishPayProcess(int state) {
							System.out.println("pay dialog finished: " + state);
						}
					}, params).show();
					break;
				case "type":
					String[] field = arg.split(" ", 2);
					device.type(field[0], field.length > 1 ? field[1] : "");
					break;
				case "click":
					device.click(arg);
					break;
				case "back":
					device.back();
					break;
				case "shot":
					device.shot(new File(arg));
					break;
				case "allow":
				case "deny":
					device.answerPermissions(asking, cmd[0].equals("allow"));
					break;
				case "quit":
					StubServer.stop();
					return;
				case "":
					break;
				default:
					System.out.println(HELP);
				}
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
			device.settle();
			report(device);
		}
		StubServer.stop();
	}

	private void report(Device device) {
		if (!finishShown && device.activity.isFinishing()) {
			finishShown = true;
			System.out.println("game's activity finished");
		}
		for (String message : device.gameMessages()) {
			System.out.println("game received: " + message);
		}
		for (String toast : device.toasts()) {
			System.out.println("toast: " + toast);
		}
		System.out.println("screen:");
		for (String text : device.screen()) {
			System.out.println("  " + text);
		}
	}
}
