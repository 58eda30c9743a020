package com.quarifen.cctv;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.quarifen.cctv.activities.HelpCenterActivity;
import com.quarifen.cctv.constants.LinksAndKeys;
import com.quarifen.cctv.models.User;
import com.quarifen.cctv.utils.CustomTextView;
import com.quarifen.cctv.utils.CustomTextViewBold;
import com.quarifen.cctv.utils.SquareImageView;
import com.quarifen.cctv.webservices.WebServiceController;
import com.quarifen.cctv.webservices.WebServiceInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import cz.msebera.android.httpclient.entity.StringEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebServiceTest extends AppTestCase {

    /** Keeps the last reply handed to getResponse. */
    static class Reply implements WebServiceInterface {
        int status, requestCode;
        String body, tag;

        @Override
        public void getResponse(int status, String body, String tag, int requestCode) {
            this.status = status;
            this.body = body;
            this.tag = tag;
            this.requestCode = requestCode;
        }
    }

    private final Activity activity = start(HelpCenterActivity.class, null);
    private final Reply reply = new Reply();
    private final WebServiceController controller = new WebServiceController(activity, reply);

    private void awaitReply(int requestCode, String tag, String bodyPart) throws Exception {
        await(() -> reply.requestCode == requestCode);
        assertEquals(200, reply.status);
        assertEquals(tag, reply.tag);
        assertTrue(reply.body, reply.body.contains(bodyPart));
    }

    private static HashMap<String, String> params(String... keysAndValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        return params;
    }

    @Test
    public void eachRequestKindReachesTheServerAndHandsOnTheReply() throws Exception {
        User user = loggedInUser(false);
        controller.sendPOSTRequest("", "Wait", LinksAndKeys.GET_AREA_BY_CITY_URL, params(LinksAndKeys.CITY_ID_KEY, "1"), 1);
        awaitReply(1, "POST", "Kothrud");
        controller.sendGETRequest(null, "Wait", LinksAndKeys.LOGIN_URL, params(LinksAndKeys.PHONE_KEY, user.getPhone()), 2);
        awaitReply(2, "GET", user.getPhone());
        controller.sendSilentPOSTRequest("token", LinksAndKeys.GET_BALANCE_URL, params(LinksAndKeys.USER_ID_KEY, user.getUser_id()), 3);
        awaitReply(3, "POST", "\"lead_balance\":\"0\"");
        controller.sendSilentGETRequest("", LinksAndKeys.GET_AREA_BY_CITY_URL, params(LinksAndKeys.CITY_ID_KEY, "2"), 4);
        awaitReply(4, "GET", "Andheri");
        controller.sendSplashRequest(LinksAndKeys.GET_CITY_URL, null, 5);
        awaitReply(5, "POST", "Nashik");
        controller.sendJSONBodyPOSTRequest("token", LinksAndKeys.GET_CITY_URL, new StringEntity("{}"), 6);
        awaitReply(6, "POST", "Pune");

        File logo = File.createTempFile("logo", ".png");
        Files.write(logo.toPath(), new byte[]{1, 2, 3});
        controller.sendParamsWithFilePOSTRequest("", "Wait", LinksAndKeys.SET_PROFILE_URL,
                params(LinksAndKeys.USER_ID_KEY, user.getUser_id(), LinksAndKeys.COMPANY_NAME_KEY, "Falcon Café"), logo, 7);
        awaitReply(7, "POST", "Success");
        String stored = backend("login", "phone", user.getPhone());
        assertTrue(stored, stored.contains("\"company_name\":\"Falcon Café\"") && stored.contains("\"image\":\"" + logo.getName() + "\""));
    }

    @Test
    public void twoRequestsOnOneControllerEachCloseTheirOwnDialog() throws Exception {
        controller.sendPOSTRequest("", "Wait", LinksAndKeys.GET_CITY_URL, null, 1);
        controller.sendGETRequest("", "Wait", LinksAndKeys.GET_CITY_URL, null, 2);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        await(() -> !ShadowDialog.getShownDialogs().get(0).isShowing() && !ShadowDialog.getShownDialogs().get(1).isShowing());
    }

    @Test
    public void offlineShowsATextAndNoReplyComes() throws Exception {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        controller.sendPOSTRequest("", "Wait", LinksAndKeys.GET_CITY_URL, null, 1);
        assertEquals("No Internet Connectivity", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(reply.body);
    }

    @Test
    public void ownViewsUseTheAssetFontsAndSquareMeasure() {
        Typeface light = new CustomTextView(activity).getTypeface();
        Typeface bold = new CustomTextViewBold(activity).getTypeface();
        assertEquals("fonts/avenir_light.ttf", shadowOf(light).getFontDescription().getFamilyName());
        assertEquals("fonts/avenir_bold.ttf", shadowOf(bold).getFontDescription().getFamilyName());

        SquareImageView square = new SquareImageView(activity);
        square.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertEquals(300, square.getMeasuredWidth());
        assertEquals(300, square.getMeasuredHeight());
    }
}
