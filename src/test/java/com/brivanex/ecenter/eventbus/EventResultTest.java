/*
 * Checks how EventResult matches events to their receivers. A target can be set as a simple-name
 * string or as a Class, and confirmTarget compares it with a class by simple name. confirmAction
 * matches only the action that was set. An event with no target and no action matches nothing and
 * does not throw. getData returns the map that was set.
 */
package com.brivanex.ecenter.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class EventResultTest {

    /** Stand-ins with the simple names the screens use. */
    static class LoginActivity {
    }

    static class FaceCaptureActivity2 {
    }

    @Test
    public void targetGivenAsSimpleNameString_matchesTheClass() {
        // FaceCaptureActivity2.onSuccess posts with the String extra "target" (the caller's simple name).
        EventResult result = new EventResult();
        result.setTarget("LoginActivity");
        result.setAction("face_result_token");
        Map<String, String> data = new HashMap<>();
        data.put("token", "k1");
        result.setData(data);

        // The nested class's simple name is "LoginActivity", so the plain string matches even
        // though the class is nested here.
        assertTrue(result.confirmTarget(LoginActivity.class));
        assertFalse(result.confirmTarget(FaceCaptureActivity2.class));
        assertTrue(result.confirmAction("face_result_token"));
        // getData returns the object that was set, so the test casts it back to a Map.
        assertEquals("k1", ((Map) result.getData()).get("token"));
    }

    @Test
    public void targetGivenAsClass_isStoredAsSimpleName() {
        EventResult result = new EventResult();
        result.setTarget(FaceCaptureActivity2.class);
        result.setFrom("NewDeviceAuthActivity");
        result.setAction("device_confirm");

        assertTrue(result.confirmTarget(FaceCaptureActivity2.class));
        assertFalse(result.confirmTarget(LoginActivity.class));
        assertEquals("device_confirm", result.getAction());
        // Only the action that was set matches.
        assertFalse(result.confirmAction("finish"));
    }

    @Test
    public void eventWithoutTargetOrAction_matchesNothing() {
        // AuthenFaceActivity posts the face token to AuehtnZentariaActivity without an action.
        EventResult result = new EventResult();
        // With nothing set, both checks return false.
        assertFalse(result.confirmTarget(LoginActivity.class));
        assertFalse(result.confirmAction("finish"));
    }
}
