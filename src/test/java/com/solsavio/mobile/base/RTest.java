package com.solsavio.mobile.base;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** R.init fills every R field, and the layouts hold the views the code casts. */
@RunWith(RobolectricTestRunner.class)
public class RTest {
    private Context ctx;
    private Resources res;
    private String pkg;

    @Before
    public void init() {
        ctx = RuntimeEnvironment.getApplication();
        res = ctx.getResources();
        pkg = ctx.getPackageName();
        // R fields are filled at runtime from their names, so every test needs this first.
        R.init(ctx);
    }

    @Test
    public void everyFieldHoldsTheIdOfItsName() throws Exception {
        int n = 0;
        for (Class<?> k : new Class<?>[] {R.layout.class, R.id.class, R.string.class, R.drawable.class,
                R.style.class, R.anim.class, R.color.class, R.dimen.class, R.attr.class}) {
            for (Field f : k.getFields()) {
                // Skips non-int fields such as the styleable arrays, which are checked separately
                // below.
                if (f.getType() != int.class) continue;
                // The one field filled from another name (R.java:356).
                String name = f.getName().equals("gr_pay_intercept_okButtom") ? "gr_pay_intercept_ok" : f.getName();
                String full = pkg + ":" + k.getSimpleName() + "/" + name;
                // 0 means the lookup by name found nothing.
                assertNotEquals(full, 0, f.getInt(null));
                // Resource names read "package:type/name", and the R inner class names match the
                // resource types.
                assertEquals(full, res.getResourceName(f.getInt(null)));
                n++;
            }
        }
        // The count of int fields; adding or removing an R field must change it.
        assertEquals(386, n);
        // The styleable array holds the attr ids, each at the index named for it.
        assertEquals(R.attr.gr_corner_radius, R.styleable.GrRoundBGRelativeLayout[R.styleable.GrRoundBGRelativeLayout_gr_corner_radius]);
        assertEquals(R.attr.gr_custom_background, R.styleable.GrRoundBGRelativeLayout[R.styleable.GrRoundBGRelativeLayout_gr_custom_background]);
        // GrPermissionDialog and GrForcePermissionDialog look names up themselves: all are R names checked
        // above, except this one.
        assertNotEquals(0, res.getIdentifier("gr_permission_layout", "id", pkg));
    }

    /** layout | minimum type the code casts to, ids: names without "gr_",
     * $T/$L/$R the title bar, "." the root, "a/b" b found inside a. */
    private static final String[] VIEWS = {
        "login | ImageView $L account_login_more login_remote login_del_account login_del_password | TextView $T "
        + "login_forget_password | EditText account_login_account account_login_password | Button account_login_log "
        + "account_facebook_log account_line_log account_login_reg account_login_visitor | LinearLayout account_layout "
        + "| View login_progress",
        "login_history_popup | TextView history_account | ImageView account_is_select",
        "float_menu | TextView $T current_account swap_account email_status new_msg_dialog | ImageView $L $R | "
        + "LinearLayout personal_center_bind_email_layout personal_center_changepwd_layout personal_center_msg_layout "
        + "personal_center_gift_layout personal_center_invisible_layout",
        "forgetpwd | TextView $T online_service_forgetpwd getcode_forgetpwd_dialog | EditText "
        + "forgetpwd_account_dialog forgetpwd_email_dialog code_forgetpwd_dialog | ImageView $L | Button "
        + "account_forgetpwd_log_dialog",
        "kefu | TextView $T kefu_sdkversion kefu_email_address_tv kefu_new_msg_dialog | ImageView $L $R | "
        + "LinearLayout kefu_layout_dialog kefu_email_layout_dialog kefu_emailformat_layout_dialog | RelativeLayout "
        + "kefu_said_layout_dialog | Button kefu_email_address_copy_btn",
        "setpwd | EditText setpwd_account_dialog setpwd_password_dialog | TextView $T | ImageView $L "
        + "setpwd_del_account_dialog setpwd_del_password_dialog | Button setpwd_log_dialog",
        "pay_frame_solsavio | RelativeLayout . pay_solsavio_layout_wechat pay_solsavio_layout_alipay | TextView "
        + "solsavio_dialog_title_bar_titletext pay_paymoney_solsavio pay_gamename_solsavio pay_rolename_solsavio "
        + "pay_solsavio_kf_phone pay_sdkversion pay_solsavio_layout_wechat_discount pay_solsavio_layout_alipay_discount "
        + "| ImageView solsavio_dialog_title_bar_button_close",
        "pay_intercept | TextView pay_intercept_msg | Button pay_intercept_okButtom",
        "bindingemail | ImageView $L $R | TextView $T bindingphone_email | EditText bindingphone_email_edit | Button "
        + "bindingphone_btn",
        "changepwd | ImageView $L $R | TextView $T | EditText changepwd_old_pwd changepwd_new_pwd "
        + "changepwd_confirm_pwd | Button changepwd_confirm_btn",
        "gift | TextView $T tv_no_gift tv_find_had | ImageView $L $R | LinearLayout ll_login_progress gift_list | "
        + "ListView listview_fragment_gift | FrameLayout personcenter_fragment",
        "listview_fragment_personcenter_gift | TextView tv_gift_name tv_gift_surplus tv_gift_deadline btn_getgift",
        "gift_fragment_detail | TextView tv_gift_name_detail tv_gift_surplus_detail tv_gift_deadline_detail "
        + "tv_gift_content_detail tv_gift_getgift_detail btn_lookforgamecode_port btn_getgift tv_back_detail",
        "msg | TextView $T | ImageView $L $R msg_part_logo | LinearLayout ll_login_progress | RelativeLayout "
        + "personcenter_fragment",
        "personcenter_msg_fragment | ListView listview_fragment_msg",
        "listview_fragment_personcenter_msg | ImageView msg_img msg_gotomsg | TextView tv_msg_title tv_msg_date "
        + "tv_msg_content",
        "register_agreement | ProgressBar web_load_progress | WebView webview_register_agreement | TextView "
        + "title_bar_button_left title_bar_title game_error_layout/error_desc",
        "tip_dialogfragment | TextView tip_dialogfragment_title tip_dialogfragment_msg | Button "
        + "tip_dialogfragment_cancel_btn tip_dialogfragment_confirm_btn",
        "exit_fragment | Button exit_sure exit_cencal",
        "getgiftcode_pop | TextView tv_giftcode_pre tv_giftcode getgiftcode_copy",
        "version_update | TextView title progress_tip time | ProgressBar version_update",
        "permission | LinearLayout permission_layout | TextView $T | ImageView $L $R | Button permission_enter_dialog",
        "force_permission | Button force_permission_cancel_btn force_permission_confirm_btn",
        "progressdialog | TextView progressdialog_content",
        "register | ImageView $L register_del_account_dialog register_del_password_dialog register_remote | TextView "
        + "$T tv_register_agreement | EditText account_register_account_dialog account_register_password_dialog | "
        + "Button account_register_log_dialog | CompoundButton cbox_register_agreement cbox_showpwd | View "
        + "register_progress",
        "fast_reg | ImageView $L | TextView $T account_fast_register_account_dialog "
        + "account_fast_register_password_dialog fast_register_text tv_fast_register_agreement | CompoundButton "
        + "cbox_fast_register_agreement | Button account_fast_register_log_dialog",
        "service_floatwindow | View floatwindows_msg_state",
        "online_service | WebView webview_online_service | ProgressBar web_load_progress | View online_close_btn | "
        + "TextView game_error_layout/error_desc",
        "msg_fragment_detail | TextView tv_msg_from_detail tv_msg_date_detail tv_msg_content_detail "
        + "tv_msg_account_detail tv_msg_back_detail",
        "web_recharge | WebView web_recharge | View web_recharge_close",
    };

    @Test
    public void layoutsHoldTheViewsTheCodeCasts() throws Exception {
        Map<String, View> roots = new HashMap<>();
        for (String row : VIEWS) {
            // Expands the title-bar shortcuts, then splits on " | " including the spaces, e.g.
            // "exit_fragment | Button exit_sure exit_cencal" gives the layout name and one type
            // group.
            String[] parts = row.replace("$T", "dialog_title_bar_text").replace("$L", "dialog_title_bar_button_left")
                    .replace("$R", "dialog_title_bar_button_right").split(" \\| ");
            String layout = "gr_" + parts[0];
            // Layout and id names in VIEWS drop the "gr_" prefix; it is added back here.
            int lid = field(R.layout.class, layout);
            // GrVersionUpdateAct:195 applies it as RemoteViews, which allow only RemoteViews classes.
            View root = layout.equals("gr_version_update") ? new RemoteViews(pkg, lid).apply(ctx, new FrameLayout(ctx))
                    : LayoutInflater.from(ctx).inflate(lid, null);
            // Kept for the parent checks after the loop.
            roots.put(layout, root);
            for (int i = 1; i < parts.length; i++) {
                String[] ids = parts[i].split(" ");
                // View lives in android.view and WebView in android.webkit; every other type must
                // be in android.widget or Class.forName fails.
                Class<?> type = Class.forName((ids[0].equals("View") ? "android.view." : ids[0].equals("WebView")
                        ? "android.webkit." : "android.widget.") + ids[0]);
                for (int j = 1; j < ids.length; j++) {
                    View v = root;
                    // "." runs the loop zero times and checks the root itself; "a/b" finds a, then
                    // b inside a.
                    for (String id : ids[j].equals(".") ? new String[0] : ids[j].split("/")) {
                        v = v.findViewById(field(R.id.class, "gr_" + id));
                        assertNotNull(layout + ": " + ids[j], v);
                    }
                    // isInstance accepts subclasses, so the listed type is only a minimum.
                    assertTrue(layout + ": " + ids[j] + " is " + v.getClass().getName(), type.isInstance(v));
                }
            }
        }
        // GrGiftDialog:88 gives the fragment LinearLayout params; GrHadGiftDialog:181-189 re-adds the list to it.
        View gift = roots.get("gr_gift"), frag = gift.findViewById(R.id.gr_personcenter_fragment);
        // The fragment container must sit in a LinearLayout and be the direct parent of gift_list.
        assertTrue(frag.getParent() instanceof LinearLayout);
        assertSame(frag, gift.findViewById(R.id.gr_gift_list).getParent());
        // GrMsgDialog:92 gives its fragment RelativeLayout params.
        assertTrue(roots.get("gr_msg").findViewById(R.id.gr_personcenter_fragment).getParent() instanceof RelativeLayout);
    }

    /** The R field the code reads, else (gr_permission_layout) the name looked up. */
    private int field(Class<?> k, String name) throws Exception {
        try {
            return k.getField(name).getInt(null);
        } catch (NoSuchFieldException e) {
            // getIdentifier returns 0 for an unknown name, and then the assertNotNull on
            // findViewById fails.
            return res.getIdentifier(name, k.getSimpleName(), pkg);
        }
    }
}
