// Stand-in for the Expo/unimodules package interface (obfuscated l.c.a.m.k_2): the type of the
// module packages the app's ModuleProvider lists.
package l.c.a.m;

public interface k_2 {
}
