// Stand-in for the AppLovin SDK (incl. MAX), which no registry serves: it loads no ad (every load reports no fill).

package com.applovin.mediation;

public class MaxError {
}
