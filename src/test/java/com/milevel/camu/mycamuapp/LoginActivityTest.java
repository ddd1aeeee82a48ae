/*
 * Opens the sign-in screen with no stored session and checks that the username field, password
 * field and sign-in button are shown. It also checks that the test server received no validation
 * call.
 */
package com.milevel.camu.mycamuapp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() {
        server = Screen.startServer();
    }

    @After
    public void tearDown() {
        Screen.closeAll();
        server.stop();
    }

    @Test
    public void withoutSessionShowsSignInFields() {
        // A null intent starts the screen as a plain launch would, with no extras such as
        // pageToGo.
        LoginActivity login = Screen.start(LoginActivity.class, null);
        String shown = Screen.shown(login);
        assertTrue(shown, login.findViewById(R.id.txtUsername).isShown());
        assertTrue(shown, login.findViewById(R.id.txtPassword).isShown());
        assertTrue(shown, login.findViewById(R.id.email_sign_in_button).isShown());
        // No call to the validate path means opening the screen by itself sends nothing to the
        // server.
        assertEquals(0, server.received("/login/validate").size());
    }
}
