package com.telvario.chat.rn;

/**
 * Native page that hosts one RN page: the "route" extra names the page, "params" its props (see
 * HybridRouterModule). Without a route the RN side shows its default page.
 */
public class TELVARIOBrownFieldActivity extends RNActivity {

    @Override
    protected String getMainComponentName() {
        return "BrownField";
    }
}
