/*
 * Lazily created singleton that passes the game's calls to the GrAPI SDK. init stores the host
 * activity and registers one callback object with the SDK. Login, pay, finish and extra-data calls
 * all act on that stored activity, so init must run first. SDK results come back through the
 * callback, which reports logins and logouts to CallbackCenterUnity and shows toasts for pay
 * results. pay and sendExtraData turn a JSON object from the game into SDK parameter objects, and
 * a missing or mistyped key makes either one drop the request.
 */
package com.alnenor.sdk.open;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.GrSDKCallBack;
import com.solsavio.game.sdk.verify.GRToken;
import com.solsavio.mobile.GrAPI;
import com.alnenor.sdk.game.CallbackCenterUnity;
import com.alnenor.sdk.game.QileDeviceInfoHelper;

import org.json.JSONObject;

public class QilePlugin
{
    private static QilePlugin qileSDK = null;

    /**
     * Double-checked locking: the unlocked test skips synchronization once the instance exists,
     * and the second test inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static QilePlugin inst()
    {
        if (qileSDK == null)
        {
            synchronized (_lock)
            {
                if (qileSDK == null)
                {
                    qileSDK = new QilePlugin();
                }
            }
        }

        return qileSDK;
    }

    /**
     * Static initializers run at class initialization, before inst can be called, so the lock is
     * non-null by the time inst uses it even though it is declared after.
     */
    private static final Object _lock = new Object();

    /**
     * Host activity set by init. It is null until then, and every SDK call and toast in this class
     * uses it.
     */
    private android.app.Activity _activity;

    public android.app.Activity getActivity()
    {
        return _activity;
    }

    public void init(final Activity context)
    {
        this._activity = context;
        initQkNotifiers();

    }

    /**
     * Read only in onLogoutResult, where a true value keeps a logout result from reaching
     * CallbackCenterUnity.
     */
    private static boolean isExchangeAccount = false;

    public void log(String str)
    {
        Log.i("qilesdk", str);
    }

    private void initQkNotifiers()
    {
        GrAPI.getInstance().grInitSDK(_activity, new GrSDKCallBack()
        {
            @Override
            public void onInitResult(int result)
            {
                // Only 0 is logged as success, and any other code is logged as failure.
                if (result == 0)
                {
                    Log.i("solsavio", "init success");
                }
                else
                {
                    Log.i("solsavio", "init fail");
                }
            }

            @Override
            public void onPermissionsResult(int result)
            {

            }

            @Override
            public void onLoginResult(GRToken tokenInfo)
            {
                Log.i("solsavio", "demo : get token success");
                // On success the SDK user id is turned into text and passed with the token. The
                // channel id passed comes from QileDeviceInfoHelper, not from the token. A failed
                // token is only logged.
                if (tokenInfo.isSuc())
                {
                    Log.i("solsavio", "channelID:" + tokenInfo.getChannelID());
                    Log.i("solsavio", "userid : " + tokenInfo.getUserID());
                    CallbackCenterUnity.loginSuccess(String.valueOf(tokenInfo.getUserID()), tokenInfo.getToken(), QileDeviceInfoHelper.inst().getChannelID());
                }
                else
                {
                    Log.i("solsavio", "get Token fail");
                }
            }

            @Override
            public void onLogoutResult(int result)
            {
                Log.i("solsavio", "logout success");
                // Only result -81 forwards a logout to the game, and only when no account exchange
                // is flagged. Other codes are only logged.
                if (result == -81)
                {
                    if (!isExchangeAccount)
                    {
                        CallbackCenterUnity.Logout();
                    }
                }
            }

            @Override
            public void onPayResult(int result)
            {
                // -62 shows the success toast and -61 the failure toast, while any other result
                // shows nothing.
                if (result == -62)
                {
                    Toast.makeText(_activity, "支付成功", Toast.LENGTH_SHORT).show();
                }
                else if (result == -61)
                {
                    Toast.makeText(_activity, "支付失敗", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onExit()
            {
                // When the SDK reports exit, the stored host activity is finished.
                _activity.finish();
            }
        });
    }

    public void login(boolean isSwitch)
    {
        // The outcome does not come back as a return value; it arrives in onLoginResult of the
        // callback registered in init.
        GrAPI.getInstance().grLogin(_activity);
    }

    public void swtichLogin()
    {
        log("swtichLogin");
    }


    public String getPlatId(){
        return "300";
    }

    public void exchangeAccount()
    {
    }

    public void pay(final JSONObject para)
    {
        // Every key is read with a throwing getter. So a missing key such as roleid, or a
        // non-numeric account, money or userlevel, lands in the catch and shows a toast instead of
        // calling grPay.
        try
        {
            this.log("QilePlugin.pay:" + para.toString());
            String appID = QileDeviceInfoHelper.inst().getAppID();
            GRPayParams payParams = new GRPayParams();


            payParams.setBuyNum(para.getInt("account"));//购买商品数量。
            // The coin count is fixed here and does not come from the JSON.
            payParams.setCoinNum(100);//设置虚拟币数量。
            // The app id is prefixed to the game's extra data with a comma, e.g. app id X and
            // extrdata Y give "X,Y".
            payParams.setExtension(appID + "," + para.getString("extrdata"));//扩展信息。
            // money is read as a double and narrowed to float for the SDK.
            payParams.setPrice((float) (para.getDouble("money")));//支付金额
            payParams.setProductId(para.getString("productid"));//商品ID。
            payParams.setProductName(para.getString("itemname"));//商品名称
            // The description reuses itemname, so name and description are always equal.
            payParams.setProductDesc(para.getString("itemname"));//商品描述
            payParams.setRoleId(para.getString("roleid"));//设置角色ID
            payParams.setRoleLevel(para.getInt("userlevel"));//设置角色等级
            payParams.setRoleName(para.getString("username"));//设置角色名称
            payParams.setServerId(para.getString("zoneid"));//设置服务器ID
            payParams.setServerName(para.getString("zonename"));//设置服务器名称
            payParams.setVip(para.getString("userviplevel"));//游戏中的VIP等级
            // 调用支付
            GrAPI.getInstance().grPay(_activity, payParams);
        }
        catch (Exception e)
        {
            // Any failure in the block above shows this same message, not only a missing extrdata.
            Toast.makeText(getActivity(), "参数不正确,extdata不能为空", Toast.LENGTH_SHORT).show();
        }


    }

    public void userCenter()
    {
    }

    public void adaption()
    {

    }

    public void onFinish(int code)
    {
        // Code 2 hands exit to the SDK, code 4 kills the process at once, and any other code does
        // nothing.
        if (code == 2)
        {
            GrAPI.getInstance().grExit(_activity);
        }
        else if (code == 4)
        {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public void sendExtraData(JSONObject para)
    {
        try
        {
            this.log("sdk.sendExtraData:" + para.toString());
            //没有stattype则不上报角色信息
            if (!para.has("stattype"))
                return;
            int stattype = para.getInt("stattype");
            // Codes 1 to 4 map to themselves, 5 becomes 7, 6 becomes 5 and 7 becomes 6. For
            // example, stattype 6 submits data type 5, and any value outside 1..7 returns without
            // reporting.
            int dataType = -999;

            // stattype到SDK数据类型的映射
            if (stattype == 1) dataType = 1;
            else if (stattype == 2) dataType = 2;
            else if (stattype == 3) dataType = 3;
            else if (stattype == 4) dataType = 4;
            else if (stattype == 5) dataType = 7;
            else if (stattype == 6) dataType = 5;
            else if (stattype == 7) dataType = 6;
            else return;

            String roleid = para.getString("roleid");//设置角色ID
            // These get reads turn the value into text, so numbers and strings are both accepted,
            // but a missing key still throws.
            String zoneid = String.valueOf(para.get("zoneid"));//服务器ID
            String zonename = String.valueOf(para.get("zonename"));//服务器名称
            String nickname = String.valueOf(para.get("nickname"));//角色名称
            String level = String.valueOf(para.get("level"));//进入游戏角色等级
            // The vipLevel key uses mixed case, unlike the other keys. Its value is turned into
            // text and parsed, so 3 or "3" both give 3, while non-integer text throws into the
            // catch.
            int viplevel = Integer.parseInt(String.valueOf(para.get("vipLevel")));
            String gold = String.valueOf(para.get("gold"));//进入游戏游戏币数量
            String gem = para.getString("gem");//进入游戏魔石数
            // ce must read as a whole number that fits in a long; otherwise parsing throws and
            // nothing is submitted. rolecreatetime below follows the same rule.
            long ce = Long.parseLong(para.getString("ce"));//角色的战力值
            String leagueuid = para.getString("leagueuid");//设置公会ID
            String leaguename = para.getString("leaguename");//设置公会名称
            String leaguelevel = para.getString("leaguelevel");//设置公会等级
            String leagueleader = para.getString("leagueleader");//设置公会会长
            int guildroleid = para.getInt("guildroleid");
            long rolecreatetime = Long.parseLong(para.getString("rolecreatetime"));
            String guildrolename = para.getString("guildrolename");
            int signday = para.getInt("signday");

            GRUserExtraData userExtraData = new GRUserExtraData();
            userExtraData.setDataType(dataType);//数据类型
            userExtraData.setServerID(zoneid);//服务器ID
            userExtraData.setServerName(zonename);//服务器名称
            userExtraData.setRoleName(nickname);//角色名称
            userExtraData.setRoleLevel(level);//进入游戏角色等级
            userExtraData.setRoleID(roleid);//设置角色ID

            userExtraData.setMoneyNum(gem);//设置当前用户所拥有的货币
            userExtraData.setRoleCreateTime(rolecreatetime);//设置角色创建时间
            userExtraData.setGuildId(leagueuid);//设置公会ID
            userExtraData.setGuildName(leaguename);//设置公会名称
            userExtraData.setGuildLevel(leaguelevel);//设置公会等级
            userExtraData.setGuildLeader(leagueleader);//设置公会会长
            userExtraData.setPower(ce);  //设置角色的战力值

            // The profession and gender fields get fixed defaults rather than values from the
            // JSON.
            userExtraData.setProfessionid(0);
            userExtraData.setProfession("无");
            userExtraData.setGender("无");
            userExtraData.setProfessionroleid(0);
            userExtraData.setProfessionrolename("无");
            userExtraData.setVip(viplevel);
            userExtraData.setSignday(signday);
            userExtraData.setGuildroleid(guildroleid);
            userExtraData.setGuildrolename(guildrolename);

            GrAPI.getInstance().grSubmitExtendData(_activity, userExtraData);
        }
        catch (Exception ex)
        {
            // Any JSON or number-format failure ends here: the trace is printed and no data is
            // sent to the SDK.
            ex.printStackTrace();
        }
    }

}
