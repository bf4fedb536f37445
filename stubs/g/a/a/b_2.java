// Stand-in for an Expo module package (obfuscated g.a.a.b_2) listed by the app's ModuleProvider; with no
// JS engine here it exports no modules.
package g.a.a;

public class b_2 extends l.c.a.b_2 {
}
