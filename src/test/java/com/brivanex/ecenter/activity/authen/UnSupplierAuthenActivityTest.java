/*
 * Drives the non-supplier staff verification form, reached through the verification hub, against a
 * fake backend. One test lets /getLoginUserInfo prefill the form, submits it, checks the
 * /employeeAuth body and the success panel, then checks that the success button closes both the
 * form and the hub. Another reuses the camera-recreation check from AuthenCompanyActivityTest on
 * the work-photo layout. The last shows that an empty company name is stopped before any request,
 * and that a refused submission keeps the form open.
 */
package com.brivanex.ecenter.activity.authen;

import static com.brivanex.ecenter.Flows.shown;
import static com.brivanex.ecenter.Flows.tap;
import static com.brivanex.ecenter.Flows.text;
import static com.brivanex.ecenter.Flows.toast;
import static com.brivanex.ecenter.Flows.type;
import static com.brivanex.ecenter.Flows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Verification of staff who work for a company that is not a supplier.
 */
@RunWith(RobolectricTestRunner.class)
public class UnSupplierAuthenActivityTest {
    /**
     * server and app are read from flows while the fields are initialised, and Java runs field
     * initialisers in textual order, so this rule field must stay first.
     */
    @Rule
    public final Flows flows = new Flows("1");
    private final FakeServer server = flows.server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void prefilledFromTheAccount_submitted_showsSuccess_andItsButtonClosesTheHub() {
        // The remark comes back blank, so the value typed below is the only remark the body can
        // carry.
        server.respond("/getLoginUserInfo", 200, "{\"code\":200,\"data\":{\"userInfoCorpName\":\"Buyer Co\","
                + "\"userInfoCorpUsci\":\"91440300MA5EXAMPL1\",\"realName\":\"Ann\",\"workNo\":\"W7\",\"userInfoRemark\":\"\"}}");
        AuthenticationActivity hub = flows.open(AuthenticationActivity.class);
        tap(hub, R.id.authen_zentaria);
        UnSupplierAuthenActivity form = flows.follow(hub, UnSupplierAuthenActivity.class);
        // The prefill arrives asynchronously, so the test waits for the company name before it
        // reads the other fields.
        waitFor(() -> "Buyer Co".equals(text(form, R.id.authen_supplier_name)));
        assertEquals("W7", text(form, R.id.authen_supplier_workerNum));
        type(form, R.id.authen_supplier_remark, "Contractor");

        server.respond("/employeeAuth", 200, "{\"code\":200,\"msg\":\"Submitted\"}");
        tap(form, R.id.authen_update_btn);
        // flows.request returns the body sent to the path, and that body is the assertion message,
        // so a failure prints what was actually sent.
        String body = flows.request("/employeeAuth");
        assertTrue(body, body.contains("\"name\":\"Buyer Co\"") && body.contains("\"usci\":\"91440300MA5EXAMPL1\"")
                && body.contains("\"realName\":\"Ann\"") && body.contains("\"workNo\":\"W7\"") && body.contains("\"remark\":\"Contractor\""));
        waitFor(() -> shown(form, R.id.authen_commit_success));
        // On success the input layout is hidden and the success panel is shown in its place.
        assertFalse(shown(form, R.id.authen_info_layout));
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
        tap(form, R.id.authen_success_btn);
        // The success button finishes the hub as well as the form; the refusal test below shows
        // that closing the form alone leaves the hub open.
        assertTrue(form.isFinishing() && hub.isFinishing());
    }

    @Test
    public void recreatedWhileTheCameraIsOpen_stillUploadsThePhoto() throws Exception {
        AuthenCompanyActivityTest.photoAcrossARecreation(flows, UnSupplierAuthenActivity.class, R.id.authen_work_layout);
    }

    @Test
    public void theCompanyIsRequired_andARefusalKeepsTheForm() {
        // A code of 500 inside an HTTP 200 answer gives no profile, so every field stays empty.
        server.respond("/getLoginUserInfo", 200, "{\"code\":500,\"msg\":\"no info\"}");
        AuthenticationActivity hub = flows.open(AuthenticationActivity.class);
        // The form is opened directly rather than from a hub tap, while the hub stays alive so its
        // state can be checked at the end.
        UnSupplierAuthenActivity form = flows.open(UnSupplierAuthenActivity.class);
        // Waits for the profile lookup first, so the tap runs against the form that lookup left
        // empty.
        flows.request("/getLoginUserInfo");
        tap(form, R.id.authen_update_btn);
        assertEquals(form.getString(R.string.module_main_UnSupplierActivity_nocompanyname), ShadowToast.getTextOfLatestToast());
        // With no company name, no request reaches the server.
        assertFalse(server.requests.containsKey("/employeeAuth"));

        type(form, R.id.authen_supplier_name, "Buyer Co");
        type(form, R.id.authen_supplier_usci, "91440300MA5EXAMPL1");
        type(form, R.id.authen_supplier_person, "Ann");
        // Code 400 is a refusal; its msg is what the toast below must show.
        server.respond("/employeeAuth", 200, "{\"code\":400,\"msg\":\"Company unknown\"}");
        tap(form, R.id.authen_update_btn);
        flows.request("/employeeAuth");
        toast("Company unknown");
        assertTrue(shown(form, R.id.authen_info_layout));
        form.finish();
        // Finishing the form itself, unlike the success button, leaves the hub running.
        assertFalse(hub.isFinishing());
    }
}
