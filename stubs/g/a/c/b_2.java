// Stand-in for an Expo module package (obfuscated g.a.c.b_2) listed by the app's ModuleProvider; with no
// JS engine here it exports no modules.
package g.a.c;

public class b_2 extends l.c.a.b_2 {
}
