/*
 * Stand-in for the jQuery idle-timeout plugin (no registry serves it), written from this program's
 * caller, js/session-timeout.js, on the idle-timer plugin (js/jquery.idle-timer.js).
 * $.idleTimeout(warning, resume, options): after options.idleAfter seconds without user activity
 * the warning element shows and options.onCountdown gets the seconds left, from
 * options.warningLength down, once a second; at zero options.onTimeout runs. A click on the resume
 * element hides the warning, runs options.onResume and options.keepAlive and starts over. While the
 * user is active, options.keepAlive runs every options.pollingInterval seconds.
 */
(function ($) {
    $.idleTimeout = function (warning, resume, options) {
        var o = $.extend({ idleAfter: 600, warningLength: 30, pollingInterval: 60, keepAlive: $.noop,
            onIdle: $.noop, onCountdown: $.noop, onResume: $.noop, onTimeout: $.noop }, options);
        var countdown = null, polling = null;

        function poll() {
            clearInterval(polling);
            polling = setInterval(o.keepAlive, o.pollingInterval * 1000);
        }

        $(document).bind('idle.idleTimer', function () {
            if (countdown !== null) {
                return;
            }
            clearInterval(polling);
            var left = o.warningLength;
            $(warning).show();
            o.onIdle.call(warning);
            o.onCountdown.call(warning, left);
            countdown = setInterval(function () {
                left -= 1;
                o.onCountdown.call(warning, left);
                if (left <= 0) {
                    clearInterval(countdown);
                    o.onTimeout.call(warning);
                }
            }, 1000);
        });

        $(resume).click(function (e) {
            e.preventDefault();
            clearInterval(countdown);
            countdown = null;
            $(warning).hide();
            o.onResume.call(warning);
            o.keepAlive();
            $.idleTimer('reset');
            poll();
        });

        $.idleTimer(o.idleAfter * 1000);
        poll();
    };
})(jQuery);
