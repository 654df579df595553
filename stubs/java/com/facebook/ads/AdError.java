// Stand-in for the Facebook Audience Network SDK (not served): an ad error, as handed to the listeners.
package com.facebook.ads;

public class AdError {
}
