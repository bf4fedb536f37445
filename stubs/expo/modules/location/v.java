// Stand-in for an Expo module package (obfuscated expo.modules.location.v) listed by the app's ModuleProvider; with no
// JS engine here it exports no modules.
package expo.modules.location;

public class v extends l.c.a.b_2 {
}
