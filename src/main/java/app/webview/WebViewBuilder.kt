package app.webview

import browser.BrowserBuilder

/** The main screen names the in-app web view [BrowserBuilder] WebViewBuilder. */
typealias WebViewBuilder = BrowserBuilder

var WebViewBuilder.useDarkTheme: Boolean
    get() = darkTheme
    set(value) { darkTheme = value }

var WebViewBuilder.themeResId: Int
    get() = theme
    set(value) { theme = value }
