// Stand-in for the Meta Audience Network SDK, which no registry serves: it loads no ad (every load reports no fill).

package com.facebook.ads;

public interface Ad {
}
