// Stand-in for the APICloud SuperWebview engine's com.uzmap.pkg.openapi.WebViewProvider: the page's web view as
// the engine hands it to listeners.
package com.uzmap.pkg.openapi;

public interface WebViewProvider {
    String getUrl();

    String getTitle();

    void stopLoading();
}
