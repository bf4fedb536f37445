// Stand-in for React Native's JavaScriptModule: marker for an interface whose calls go to JS.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
