// Stand-in for the Facebook SDK's SessionTracker, which no registry serves: the app only declares
// a field of this type.
package com.facebook.internal;

public class SessionTracker {
}
