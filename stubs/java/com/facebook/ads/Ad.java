// Stand-in for Facebook Audience Network (com.facebook.ads), an ad service that is not served: no ad ever loads.
package com.facebook.ads;

public interface Ad {
}
