// Stand-in for the Facebook SDK's GraphUser, which no registry serves: the signed-in user that
// Session.setSignInUser hands the stand-in session; the app reads none of its fields.
package com.facebook.model;

public interface GraphUser {
}
