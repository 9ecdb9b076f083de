/* Stand-in for the Mangguo mediation SDK's splash core (outside SDK, not served): the core that runs a splash; its adapter only checks that it is still there. */
package com.ralrelio.mangguo.splash;

public class MangguoSplashCore {
}
