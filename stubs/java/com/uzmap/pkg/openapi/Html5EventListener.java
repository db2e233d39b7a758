// Stand-in for the APICloud SuperWebview engine's com.uzmap.pkg.openapi.Html5EventListener: receives the event a
// page sends with api.sendEvent({name, extra}).
package com.uzmap.pkg.openapi;

public abstract class Html5EventListener {
    private final String name;

    public Html5EventListener(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void onReceive(WebViewProvider provider, Object extra);
}
