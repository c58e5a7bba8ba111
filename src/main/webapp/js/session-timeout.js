/*
 * The session-timeout warning of the application pages. CustomWindowHtmlService loads this after
 * jQuery and the idle plugins, hands SESSION_TIMEOUT.config the answer of
 * /jaxrs/session-timeout-config (maxInactiveInterval: the seconds a session lasts without a
 * request; the second argument names the page, 'base' for an application page) and calls
 * display(). While the user is active the session is kept with an Echo2 server synchronization;
 * after a spell without activity the bar #idletimeout counts the last seconds down, its link keeps
 * the session, and at zero the browser goes to logout.html?timeout=true, as Echo2 itself does when
 * it finds the session ended.
 */
var SESSION_TIMEOUT = (function ($) {
    var WARNING_SECONDS = 60;
    var maxInactiveInterval = 0;

    return {
        config: function (data, page) {
            maxInactiveInterval = data.maxInactiveInterval;
        },

        display: function () {
            if (!(maxInactiveInterval > 0)) {
                return;
            }
            var warning = Math.min(WARNING_SECONDS, Math.floor(maxInactiveInterval / 2));
            var bar = $('#idletimeout');
            bar.html('Your session ends in <span></span> seconds without activity. '
                + '<a href="#">Continue the session</a>');
            $.idleTimeout(bar, bar.find('a'), {
                idleAfter: maxInactiveInterval - warning,
                warningLength: warning,
                pollingInterval: Math.max(1, Math.floor(maxInactiveInterval / 3)),
                keepAlive: function () {
                    EchoServerTransaction.connect();
                },
                onCountdown: function (left) {
                    bar.find('span').text(left);
                },
                onTimeout: function () {
                    window.location.href = 'logout.html?timeout=true';
                }
            });
        }
    };
})(jQuery);
