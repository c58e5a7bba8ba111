/*
 * Represents a translatable text as an English pattern plus arguments and appended parts, and
 * renders it on demand. translate picks the current user's TextManager and looks up the pattern;
 * fill then puts the arguments in place of {n}, and the appended parts follow. Building methods
 * return new instances and never change one, so the shared constants below can serve every caller.
 * A per-instance cache, checked against a global generation that resetTranslatedText raises,
 * avoids translating again. toStringToken and fromStringToken store a message with its arguments
 * in one string and read it back.
 */
package com.jalvolio.i18n;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.ui.app.Application;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A user-visible text. The text is written in English, with {0}, {1}... where the arguments go,
 * and is translated into the user's language when it is shown. A Message is immutable: args()
 * and append() return new Messages, so the constants can be shared by every caller.
 * <p>
 * The constants below are the shared texts of the platform; the Message* classes beside this one
 * hold the texts of the single areas.
 */
public class Message extends I18nText implements Comparable<Message>
{
    private static final long serialVersionUID = 1L;

    /**
     * Only used at debug level, when no text manager can be found.
     */
    private static final Logger s_log = Logger.getLogger(Message.class.getName());

    /** Separates the parts of a message in its string token; arguments follow the text. */
    private static final char TOKEN_SEPARATOR = '\u001F';
    /**
     * Placed before a separator or another escape character inside a stored part, so that
     * character is read as text rather than structure.
     */
    private static final char TOKEN_ESCAPE = '\u001B';
    /**
     * First character of every structured token. A token without it is read back as plain text,
     * and an argument that starts with it is read back as a nested message.
     */
    private static final String TOKEN_PREFIX = "\u001E";
    /** Stands for an empty argument, so that two separators in a row only ever mark appended text. */
    private static final String TOKEN_EMPTY = TOKEN_PREFIX + TOKEN_ESCAPE;

    /** The classes that hold Message constants, registered by the applications. */
    private static final List<Class<?>> s_messageClasses = new CopyOnWriteArrayList<Class<?>>();

    /** Raised whenever the cached translations become invalid. */
    private static volatile int s_cacheGeneration = 0;

    /**
     * The English pattern. It is never null, since the constructor turns null into an empty
     * string.
     */
    private final String _text;
    /**
     * Null rather than an empty array when there are no arguments; toStringToken relies on this to
     * store such a message as plain text.
     */
    private final Object[] _args;
    /** Texts and Messages appended to this one, shown after it. */
    private final Object[] _appended;

    /**
     * Transient, so a deserialized Message starts with no cache and translates on first use.
     * Volatile, so a value set by one thread is seen by the others.
     */
    private transient volatile String _cachedTranslation;
    /**
     * -1 is below the generation counter's starting value of 0, so a new instance misses the cache
     * on its first use.
     */
    private transient volatile int _cachedGeneration = -1;

    /**
     * An empty text.
     */
    public Message()
    {
        // An empty English text: it translates to whatever the manager gives for "", and
        // toStringToken stores it as "".
        this("");
    }

    public Message(String text)
    {
        // The cast picks the array constructor, so this message has no arguments at all rather
        // than one null argument.
        this(text, (Object[]) null);
    }

    public Message(String text, Object... args)
    {
        // Varargs callers land here, with no appended parts yet.
        this(text, args, null);
    }

    private Message(String text, Object[] args, Object[] appended)
    {
        // Turning null into "" keeps fill, equals and hashCode free of null checks on the text.
        _text = text == null ? "" : text;
        // An empty array counts as no arguments. Otherwise the array is cloned, so later changes
        // to the caller's array do not reach this message, though the argument objects themselves
        // are shared.
        _args = args == null || args.length == 0 ? null : args.clone();
        // args passes this array on to the new message as it is; no method here writes into it
        // after construction.
        _appended = appended;
    }

    // -------------------------------------------------------------------------
    // Building

    /**
     * Returns this message with the given arguments in place of {0}, {1}...; a Message given as an
     * argument is translated with this one.
     */
    public Message args(Object... args)
    {
        // Replaces all arguments rather than adding to them, and keeps the appended parts.
        // ADDED.args("Invoice") shows "Invoice added" and leaves ADDED unchanged. A null array
        // leaves the placeholders as written, and a null element shows as "null".
        return new Message(_text, args, _appended);
    }

    /**
     * Returns a message that shows this one followed by the given text; a Message is translated,
     * any other value is shown as it is.
     */
    public Message append(Object value)
    {
        // The earlier parts are copied into a new list, so the source message keeps its own parts.
        // ERROR.append(": ").append(detail) leaves ERROR as it was.
        List<Object> appended = new ArrayList<Object>();
        if (_appended != null)
        {
            appended.addAll(Arrays.asList(_appended));
        }
        appended.add(value);
        return new Message(_text, _args, appended.toArray());
    }

    // -------------------------------------------------------------------------
    // Text

    /** The English text without arguments filled in. */
    public String getText()
    {
        // This raw pattern is the key TextManager.getString looks up and the value
        // findPhraseTranslation matches.
        return _text;
    }

    public Object[] getArgs()
    {
        // Returns a copy, or a new empty array, so callers cannot change this message's arguments
        // through the result.
        return _args == null ? new Object[0] : _args.clone();
    }

    /**
     * The text in the language of the current user (the current application's, else the system's).
     */
    public String getTranslatedText()
    {
        // translate decides whether the cache or a fresh lookup answers. RuntimeExceptions and
        // LinkageErrors from it never reach the caller.
        try
        {
            return translate();
        }
        catch (RuntimeException e)
        {
            // the translations cannot be read (yet), e.g. while the system starts on an empty
            // database: the text is shown as written
            return getUnTranslatedText();
        }
        catch (LinkageError e)
        {
            // the application properties failed to initialise
            return getUnTranslatedText();
        }
    }

    private String translate()
    {
        // Until the system is initialised the properties may not be readable (a new install has
        // no PROPERTY table yet), and loading them then would fail ApplicationProperties for good.
        if (!SystemInitializer.isInitialized() || !ApplicationProperties.SHOULD_TRANSLATE)
        {
            // Uses the override below, which gives English with the arguments filled in and the
            // appended parts added.
            return getUnTranslatedText();
        }
        // Read on each call, so turning caching off takes effect without a reset.
        boolean cache = ApplicationProperties.CAN_CACHE_TRANSLATIONS;
        // A cached string is used only if it was stored under the current generation. After
        // resetTranslatedText raises the counter, every older entry misses.
        if (cache && _cachedGeneration == s_cacheGeneration && _cachedTranslation != null)
        {
            return _cachedTranslation;
        }
        // The generation is read before translating. If a reset happens in the meantime, the
        // string is stored under the older number and the next call translates again.
        int generation = s_cacheGeneration;
        // Uses whatever TextManager getCurrentTextManager finds; a null manager there leaves the
        // pattern in English.
        String text = getTranslatedText(getCurrentTextManager());
        if (cache)
        {
            // The text is stored first and the generation second. A reader that sees the new
            // generation alongside the string then gets one stored under that number or later.
            _cachedTranslation = text;
            _cachedGeneration = generation;
        }
        return text;
    }

    /** The text in the language of the given user. */
    public String getTranslatedText(ApplicationUser user)
    {
        if (user == null)
        {
            // A null user falls back to the current application's language.
            return getTranslatedText();
        }
        // Lets a job or notification render the text in a user's language outside that user's own
        // session.
        return getTranslatedText(user.getTextManager());
    }

    /** The text as the given text manager translates it; a null manager leaves it untranslated. */
    public String getTranslatedText(TextManager textManager)
    {
        StringBuilder sb = new StringBuilder();
        // The pattern is looked up before the arguments are filled in, so a translation can move
        // {0} and {1}. With translation off or no manager, the English pattern is used.
        String pattern = textManager == null || !ApplicationProperties.SHOULD_TRANSLATE ? _text : textManager.getString(_text);
        // Message arguments are translated with the same manager; plain values are shown with
        // String.valueOf.
        sb.append(fill(pattern, _args, textManager, true));
        // The appended parts follow with no separator added.
        appendParts(sb, textManager, true);
        return sb.toString();
    }

    /** The English text with the arguments filled in. */
    public String getUnTranslatedText()
    {
        StringBuilder sb = new StringBuilder();
        // A null manager with translate false makes nested messages, in the arguments and the
        // appended parts, give their English text too.
        sb.append(fill(_text, _args, null, false));
        appendParts(sb, null, false);
        return sb.toString();
    }

    private void appendParts(StringBuilder sb, TextManager textManager, boolean translate)
    {
        // A message that was never appended to has null here and adds nothing.
        if (_appended != null)
        {
            for (Object part : _appended)
            {
                sb.append(toText(part, textManager, translate));
            }
        }
    }

    private static String toText(Object value, TextManager textManager, boolean translate)
    {
        // A nested Message follows the same rule as its parent: English when translate is false,
        // otherwise the given manager, or the current user's manager when none is given.
        if (value instanceof Message)
        {
            Message m = (Message) value;
            if (!translate)
            {
                return m.getUnTranslatedText();
            }
            // With a null manager, nested messages still try the current user's translation, even
            // though the parent's own pattern stayed English.
            return textManager == null ? m.getTranslatedText() : m.getTranslatedText(textManager);
        }
        // Any other value, null included, is shown as String.valueOf gives it: 5 as "5", null as
        // "null".
        return String.valueOf(value);
    }

    /**
     * Puts each argument in place of its {n}. The text is not a MessageFormat pattern: quotes stay
     * as they are, and a {n} without an argument is left in place.
     */
    private static String fill(String pattern, Object[] args, TextManager textManager, boolean translate)
    {
        // With no arguments or no brace in the pattern, the pattern itself is returned without
        // copying. This is also why arguments given to a text without any {n} are ignored.
        if (args == null || pattern.indexOf('{') < 0)
        {
            return pattern;
        }
        // The extra 16 chars leave some room for arguments longer than their placeholders before
        // the builder has to grow.
        StringBuilder sb = new StringBuilder(pattern.length() + 16);
        int i = 0;
        int n = pattern.length();
        while (i < n)
        {
            char c = pattern.charAt(i);
            if (c == '{')
            {
                // The nearest closing brace ends the candidate. "{}" fails the check below, since
                // there is nothing between the braces.
                int close = pattern.indexOf('}', i + 1);
                if (close > i + 1)
                {
                    String index = pattern.substring(i + 1, close);
                    // Only one to three digits count. "{0}" and "{12}" are placeholders, while
                    // "{name}" and "{1000}" are copied as they stand.
                    if (isDigits(index))
                    {
                        int arg = Integer.parseInt(index);
                        // An index past the last argument stays in the output, so "{2}" with two
                        // arguments is shown as "{2}". Such braces are copied one character at a
                        // time by the fall-through below.
                        if (arg < args.length)
                        {
                            sb.append(toText(args[arg], textManager, translate));
                            // Jumps past the closing brace. The argument's own text is never
                            // searched for further placeholders.
                            i = close + 1;
                            continue;
                        }
                    }
                }
            }
            // Every other character, quotes and lone braces included, is copied unchanged. "Don't
            // know how to export from {0}." with "X" gives "Don't know how to export from X.",
            // whereas MessageFormat would treat the apostrophe as a quote.
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private static boolean isDigits(String s)
    {
        // At most three digits keeps parseInt far from overflow and caps an index at 999.
        if (s.length() == 0 || s.length() > 3)
        {
            return false;
        }
        for (int i = 0; i < s.length(); i++)
        {
            if (!Character.isDigit(s.charAt(i)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * The text manager of the current application, else the one of the system's default locale.
     */
    private static TextManager getCurrentTextManager()
    {
        try
        {
            // The running application's manager comes first, so each user sees their own language.
            Application app = Application.getInstance();
            if (app != null)
            {
                TextManager tm = app.getTextManager();
                if (tm != null)
                {
                    return tm;
                }
            }
            // Without an application or its manager, the JVM's default locale picks the manager.
            return TextManager.getInstance(Locale.getDefault());
        }
        catch (RuntimeException e)
        {
            // A lookup failure is logged at debug level and gives null, which leaves the text in
            // English instead of failing the display.
            s_log.debug("No text manager to translate with", e);
            return null;
        }
    }

    /**
     * The part of the text, as shown, from begin to end (exclusive).
     */
    public Message substring(int begin, int end)
    {
        // The result holds the translated characters as its own text, with no arguments, so it is
        // no longer tied to this pattern. Indexes count in the shown text, and out-of-range ones
        // throw as String.substring does.
        return new Message(getTranslatedText().substring(begin, end));
    }

    /** The translated length, as shown. */
    public int length()
    {
        // Counts the text as shown to the current user, which can differ from the English length.
        return getTranslatedText().length();
    }

    public String toLowerCase()
    {
        // Lower-cases with the JVM's default locale, as String.toLowerCase does; toUpperCase below
        // works the same way.
        return getTranslatedText().toLowerCase();
    }

    public String toUpperCase()
    {
        return getTranslatedText().toUpperCase();
    }

    /**
     * Whether the given text is this message, in English or as translated for the current user.
     */
    public boolean equalsIgnoreCase(String text)
    {
        // A null text never matches.
        if (text == null)
        {
            return false;
        }
        // Either form matches: both the English text and the current user's translation of it are
        // accepted, ignoring case.
        return text.equalsIgnoreCase(getUnTranslatedText()) || text.equalsIgnoreCase(getTranslatedText());
    }

    /**
     * This message with blanks trimmed from the ends of its text.
     */
    public Message trim()
    {
        // With appended parts, the whole English text is flattened into a new plain message and
        // trimmed, so the arguments and parts no longer translate on their own.
        if (_appended != null)
        {
            return new Message(getUnTranslatedText().trim());
        }
        // Otherwise only the pattern is trimmed and the arguments are kept, so " Add {0} " becomes
        // "Add {0}". Blanks that come from an argument at either end are not removed.
        return new Message(_text.trim(), _args, null);
    }

    /** Whether the text, as shown, starts with the other message as shown. */
    public boolean startsWith(Message prefix)
    {
        // Both sides are compared as shown, and a null prefix gives false instead of throwing.
        return prefix != null && getTranslatedText().startsWith(prefix.getTranslatedText());
    }

    public boolean startsWith(String prefix)
    {
        // The String overload compares the raw prefix against the shown text, so an English prefix
        // only matches when no translation changed the start.
        return prefix != null && getTranslatedText().startsWith(prefix);
    }

    /** Whether the text, as shown, ends with the given text. */
    public boolean endsWith(String suffix)
    {
        // A null suffix gives false instead of throwing.
        return suffix != null && getTranslatedText().endsWith(suffix);
    }

    /** Whether the other message is this one, in English or as shown, ignoring case. */
    public boolean equalsIgnoreCase(Message other)
    {
        if (other == null)
        {
            return false;
        }
        // True if the English texts match or the shown texts match, ignoring case in either.
        return getUnTranslatedText().equalsIgnoreCase(other.getUnTranslatedText())
                || getTranslatedText().equalsIgnoreCase(other.getTranslatedText());
    }

    /** The English text, as the resource bundle tools collect it. */
    @Override
    public String toString()
    {
        // Unlike I18nText.toString, which shows the translation, this gives English with the
        // arguments filled in.
        return getUnTranslatedText();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof Message))
        {
            return false;
        }
        Message other = (Message) o;
        // Equal messages need the same pattern, the same arguments and the same appended parts,
        // compared element by element. Constants with the same text, such as YES and YES_BIG_Y,
        // are therefore equal.
        return _text.equals(other._text) && Arrays.equals(_args, other._args) && Arrays.equals(_appended, other._appended);
    }

    @Override
    public int hashCode()
    {
        // The appended parts are left out. Equal messages still get equal hashes, since they also
        // have equal text and arguments.
        return _text.hashCode() * 31 + Arrays.hashCode(_args);
    }

    public int compareTo(Message other)
    {
        // Orders by the text as the current user sees it, so sorting follows the user's language,
        // and two messages that show the same text compare as 0.
        return getTranslatedText().compareTo(other.getTranslatedText());
    }

    // -------------------------------------------------------------------------
    // Registry of message classes and cached translations

    /**
     * Registers a class whose static Message fields are texts of the system, so that they are
     * collected for translation.
     */
    public static void registerMessages(Class<?> c)
    {
        // Duplicates and null are ignored. The list is copy-on-write, so registering while another
        // thread iterates does not disturb that iteration.
        if (c != null && !s_messageClasses.contains(c))
        {
            s_messageClasses.add(c);
        }
    }

    public static List<Class<?>> getMessageClasses()
    {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        // Message itself always comes first and is never listed twice, even if it was registered.
        classes.add(Message.class);
        for (Class<?> c : s_messageClasses)
        {
            if (!classes.contains(c))
            {
                classes.add(c);
            }
        }
        // A fresh, read-only list on every call.
        return Collections.unmodifiableList(classes);
    }

    /**
     * Drops the cached translations of all messages, after the languages or translation settings
     * changed. The constants of the registered classes are cleared at once, the others on use.
     */
    public static void resetTranslatedText() throws RMException
    {
        // Raising the generation first makes every cached translation stale, including those of
        // messages the loop below never reaches.
        s_cacheGeneration++;
        for (Class<?> c : getMessageClasses())
        {
            for (Field f : c.getDeclaredFields())
            {
                // Only static fields whose declared type is exactly Message are cleared; fields
                // typed as a subclass or as I18nText are left to the generation check.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == Message.class)
                {
                    try
                    {
                        // Lets private constants be read too.
                        f.setAccessible(true);
                        Message m = (Message) f.get(null);
                        if (m != null)
                        {
                            m._cachedTranslation = null;
                            m._cachedGeneration = -1;
                        }
                    }
                    catch (IllegalAccessException e)
                    {
                        // Wrapped in the checked RMException this method declares.
                        throw new RMException(e);
                    }
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // String token: a message stored in a column, to be translated when read

    /**
     * Writes a message as one string, its text and arguments, that fromStringToken reads back.
     * A message without arguments or appended parts is stored as its plain text.
     */
    public static String toStringToken(Message message)
    {
        if (message == null)
        {
            return null;
        }
        // A plain text stays plain: toStringToken(ADD) is "Add", and fromStringToken reads that
        // back as a message of the same text.
        if (message._args == null && message._appended == null)
        {
            return message._text;
        }
        // The prefix marks a structured token; the text follows with its separator and escape
        // characters escaped.
        StringBuilder sb = new StringBuilder(TOKEN_PREFIX);
        escape(sb, message._text);
        if (message._args != null)
        {
            for (Object arg : message._args)
            {
                sb.append(TOKEN_SEPARATOR);
                if (arg instanceof Message)
                {
                    // A Message argument is stored as its own token behind an extra prefix,
                    // escaped once more so its separators stay inside this argument.
                    // fromStringToken strips that prefix and reads the argument back as a message
                    // that still translates.
                    escape(sb, TOKEN_PREFIX + toStringToken((Message) arg));
                }
                else
                {
                    // Other arguments keep only their string form, so a number 5 comes back as the
                    // string "5".
                    String value = String.valueOf(arg);
                    // An empty argument would otherwise leave two separators in a row, which
                    // fromStringToken reads as the start of the appended text. args("", "x") would
                    // then come back with no arguments and "x" as appended text.
                    escape(sb, value.length() == 0 ? TOKEN_EMPTY : value);
                }
            }
        }
        if (message._appended != null)
        {
            // appended parts are stored as their English text
            StringBuilder rest = new StringBuilder();
            // The appended parts are flattened into one English string, so after a round trip they
            // show untranslated.
            for (Object part : message._appended)
            {
                rest.append(toText(part, null, false));
            }
            // Two separators in a row mark where the appended text starts. Separators inside a
            // part are escaped, so they never form such a pair.
            sb.append(TOKEN_SEPARATOR).append(TOKEN_SEPARATOR);
            escape(sb, rest.toString());
        }
        return sb.toString();
    }

    /**
     * Reads a message written by toStringToken; plain text becomes a message of that text.
     */
    public static Message fromStringToken(String token)
    {
        if (token == null)
        {
            return null;
        }
        // Text without the prefix becomes a message with no arguments.
        if (!token.startsWith(TOKEN_PREFIX))
        {
            return new Message(token);
        }
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        String appended = null;
        // Scans from just after the prefix and splits at single separators into the text and the
        // arguments. An escape means the next character is taken literally.
        for (int i = TOKEN_PREFIX.length(); i < token.length(); i++)
        {
            char c = token.charAt(i);
            // An escape at the very end has nothing after it and is kept as a plain character.
            if (c == TOKEN_ESCAPE && i + 1 < token.length())
            {
                current.append(token.charAt(++i));
            }
            else if (c == TOKEN_SEPARATOR)
            {
                // A doubled separator ends the arguments. Everything after it is the appended
                // text, unescaped in one go.
                if (i + 1 < token.length() && token.charAt(i + 1) == TOKEN_SEPARATOR)
                {
                    parts.add(current.toString());
                    current.setLength(0);
                    appended = unescape(token.substring(i + 2));
                    // Null tells the code after the loop that the last part has already been
                    // stored.
                    current = null;
                    break;
                }
                parts.add(current.toString());
                current.setLength(0);
            }
            else
            {
                current.append(c);
            }
        }
        // Without appended text, the part being read when the loop ended is the last argument, or
        // the text itself.
        if (current != null)
        {
            parts.add(current.toString());
        }
        // The first part is always the text, even when it is empty.
        String text = parts.get(0);
        // Example: prefix, "Add {0}", separator, "Row" gives the parts ["Add {0}", "Row"], and so
        // Message("Add {0}", "Row").
        Object[] args = new Object[parts.size() - 1];
        for (int i = 1; i < parts.size(); i++)
        {
            String arg = parts.get(i);
            // TOKEN_EMPTY turns back into an empty string, and a part that starts with the prefix
            // loses it and is read as a nested token. Everything else stays a String.
            args[i - 1] = arg.equals(TOKEN_EMPTY) ? "" : arg.startsWith(TOKEN_PREFIX) ? fromStringToken(arg.substring(TOKEN_PREFIX.length())) : arg;
        }
        // With no parts after the text, the args array is empty, and the constructor stores it as
        // no arguments.
        Message m = new Message(text, args);
        if (appended != null && appended.length() > 0)
        {
            // Only non-empty appended text becomes a part, added as a plain String that is shown
            // untranslated.
            m = m.append(appended);
        }
        return m;
    }

    private static void escape(StringBuilder sb, String s)
    {
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // Only the separator and the escape character itself need escaping; the prefix
            // character matters only at the start of a token or an argument.
            if (c == TOKEN_SEPARATOR || c == TOKEN_ESCAPE)
            {
                sb.append(TOKEN_ESCAPE);
            }
            sb.append(c);
        }
    }

    private static String unescape(String s)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // The reverse of escape, used for the appended text, which was escaped as one piece.
            if (c == TOKEN_ESCAPE && i + 1 < s.length())
            {
                c = s.charAt(++i);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    // -------------------------------------------------------------------------
    // Shared texts
    public static final Message ACTION_L = new Message("action");
    /**
     * Each constant below is translated whenever it is shown, and with caching on the result is
     * kept on the constant until resetTranslatedText runs. Constants with {n} are used through
     * args, which returns a new message and leaves the shared one unchanged.
     */
    public static final Message ACTIVATE = new Message("Activate");
    public static final Message ACTIVATE_BUSINESS_PROCESS = new Message("Activate Business Process");
    /**
     * ACTIVATE_OBJECTS.args("Users") shows "Activate Users"; without args the placeholder shows as
     * "{0}".
     */
    public static final Message ACTIVATE_OBJECTS = new Message("Activate {0}");
    /**
     * ACTIVATE_THIS_OBJECTS.args("Workflow") shows "Activate this Workflow".
     */
    public static final Message ACTIVATE_THIS_OBJECTS = new Message("Activate this {0}");
    public static final Message ACTIVATE_THIS_PROCESS = new Message("Activate This Process");
    public static final Message ACTIVATE_THIS_WORKFLOW = new Message("Activate This Workflow");
    public static final Message ACTIVATE_USER = new Message("Activate User");
    public static final Message ACTIVATE_WORK = new Message("Activate Work");
    public static final Message ACTIVATE_WORKFLOW = new Message("Activate Workflow");
    public static final Message ACTIVE = new Message("Active");
    public static final Message ACTIVE_PROCESSES = new Message("Active Processes");
    public static final Message ACTIVE_PROCESS_DEFINITIONS = new Message("Active Process Definitions");
    public static final Message ADAPTER = new Message("Adapter");
    public static final Message ADD = new Message("Add");
    /**
     * The argument comes first: args("Invoice") shows "Invoice added", and a translated pattern
     * can place {0} wherever its language needs.
     */
    public static final Message ADDED = new Message("{0} added");
    public static final Message ADDITIONAL_SYSTEM_INFORMATION = new Message("Additional System Information");
    public static final Message ADDRESS = new Message("Address");
    public static final Message ADD_ATTRIBUTE = new Message("Add Attribute");
    public static final Message ADD_A_NEW_COLUMN_TO_THE_DATABASE = new Message("Add a new column to the database.");
    /**
     * ADD_A_NEW_OBJECT.args(CUSTOMER) shows "Add a new Customer", with the Customer argument
     * translated along with the pattern.
     */
    public static final Message ADD_A_NEW_OBJECT = new Message("Add a new {0}");
    public static final Message ADD_A_NEW_VARIABLE = new Message("Add a New Variable");
    public static final Message ADD_BOOKMARK = new Message("Add Bookmark");
    public static final Message ADD_BUSINESS_OBJECT = new Message("Add Business Object");
    public static final Message ADD_COLUMN = new Message("Add Column");
    public static final Message ADD_FIELD = new Message("Add Field");
    public static final Message ADD_GROUP = new Message("Add Group");
    /**
     * ADD_OBJECTS_2.args("Rows") shows "Add Rows".
     */
    public static final Message ADD_OBJECTS_2 = new Message("Add {0}");
    public static final Message ADD_ORDERING = new Message("Add Ordering");
    public static final Message ADD_SUB_MODULE = new Message("Add Sub Module");
    /**
     * This short label and the longer sentence below are separate patterns, so each is translated
     * on its own.
     */
    public static final Message ADD_TO_FAVORITES1 = new Message("Add to Favorites");
    public static final Message ADD_TO_FAVORITES2 = new Message("Add this window to your favorites");
    public static final Message ADD_USERS_TO_THIS_GROUP = new Message("Add users to this group");
    public static final Message ADD_USERS_TO_THIS_ROLE = new Message("Add users to this role");
    public static final Message ADD_USERS_TO_THIS_ROLE_GROUP = new Message("Add users to this role group.");
    public static final Message ADD_VALIDATION_VALUE = new Message("Add Validation Value");
    public static final Message ADD_VARIABLE = new Message("Add Variable");
    /**
     * Only placeholders and a space. args(NEW, FIELD) shows both words translated, and a
     * translation of the pattern may swap them to "{1} {0}".
     */
    public static final Message ADJECTIVE_NOUN = new Message("{0} {1}");
    public static final Message ADVANCED_SEARCH = new Message("Advanced Search");
    public static final Message AGGREGATE = new Message("Aggregate");
    public static final Message ALLOWS_NULL = new Message("Allows Null");
    public static final Message ALLOW_VIEW = new Message("Allow View");
    public static final Message ALL_ACTIVE_CURRENCIES = new Message("All Active Currencies");
    public static final Message ALL_BATCH_UPLOADS = new Message("All Batch Uploads");
    public static final Message ALL_CURRENCIES = new Message("All Currencies");
    public static final Message ALL_CUSTOMERS = new Message("All Customers");
    public static final Message ALL_DATES = new Message("All Dates");
    public static final Message ALL_EMPLOYEES = new Message("All Employees");
    /**
     * The type goes at the end: args("invoice") ends the sentence with "for this invoice.".
     */
    public static final Message ALL_FIELD_S_MARKED_AS_REQUIRED_HAVE_NOT_BEEN_FILLED_OBJECTS = new Message("All field(s) marked as required have not been filled for this {0}.");
    public static final Message ALL_FORMATS = new Message("All Formats");
    public static final Message ALL_INACTIVE_CURRENCIES = new Message("All Inactive Currencies");
    /**
     * The parentheses are part of the text, as in DEFAULT's "(Default)".
     */
    public static final Message ALL_IN_PARENTHESES = new Message("(All)");
    public static final Message ALL_ITEMS = new Message("All Items");
    public static final Message ALL_JOBS = new Message("All Jobs");
    public static final Message ALL_JOB_DEFINITIONS = new Message("All Job Definitions");
    public static final Message ALL_MESSAGES = new Message("All Messages");
    /**
     * ALL_OBJECTS.args("Users") shows the same text as ALL_USERS, yet the two are not equal
     * messages, because their patterns and arguments differ.
     */
    public static final Message ALL_OBJECTS = new Message("All {0}");
    public static final Message ALL_PROPERTIES = new Message("All Properties");
    public static final Message ALL_RELATED_ENTITIES_WILL_BE_PURGED_AS_WELL_DO_YOU_WANT_TO_CONTINUE = new Message("All related entities will be purged as well do you want to continue.");
    public static final Message ALL_SITES = new Message("All Sites");
    public static final Message ALL_SUBSCRIBERS = new Message("All Subscribers");
    public static final Message ALL_TEXT = new Message("All Text");
    public static final Message ALL_USERS = new Message("All Users");
    public static final Message ALL_USERS_ARE_AUTOMATICALLY_MEMBERS_OF_THE_DEFAULT_TYPE = new Message("All users are automatically members of the default {0}.");
    public static final Message ALL_USER_CONTACTS = new Message("All User Contacts");
    /**
     * AMOUNT_MUST_BE_NUMERIC.args("Status") shows "Amount must be numeric; Status is not a numeric
     * type.".
     */
    public static final Message AMOUNT_MUST_BE_NUMERIC = new Message("Amount must be numeric; {0} is not a numeric type.");
    /**
     * Three arguments, in order type, attribute and value: args("Customer", "Name", "North") shows
     * "Another Customer with the same Name (North) was found.".
     */
    public static final Message ANOTHER_OBJECT_WITH_SAME_VALUES_FOUND = new Message("Another {0} with the same {1} ({2}) was found.");
    /**
     * The second argument follows the colon with no closing punctuation.
     */
    public static final Message ANOTHER_OBJECT_WITH_SAME_VALUES_FOUND2 = new Message("Another {0} with the same values was found: {1}");
    /**
     * The same form without the type: args("Code", "A1") shows "Another record with the same Code
     * (A1) was found.".
     */
    public static final Message ANOTHER_RECORD_WITH_SAME_VALUES_FOUND = new Message("Another record with the same {0} ({1}) was found.");
    public static final Message ANOTHER_RECORD_WITH_SAME_VALUES_FOUND2 = new Message("Another record with the same values was found.");
    public static final Message ANOTHER_REPORT_NAMED_NAME_ALREADY_EXISTS = new Message("Another report with this name already exists.");
    public static final Message ANY = new Message("Any");
    public static final Message ANYTIME = new Message("Anytime");
    public static final Message AN_ERROR_OCCURRED_DOWNLOADING_THE_SELECTED_FILE = new Message("An error occurred downloading the selected file.");
    public static final Message AN_ERROR_OCCURRED_TRYING_TO_CREATE_THE_DIRECTORY = new Message("An error occurred trying to create the directory.");
    public static final Message AN_ERROR_OCCURRED_WHILE_DOWNLOADING_THE_FILE = new Message("An error occurred while downloading the file.");
    /**
     * args("rows") shows "An error occurred while processing the rows.".
     */
    public static final Message AN_ERROR_OCCURRED_WHILE_PROCESSING_THE_OBJECTS = new Message("An error occurred while processing the {0}.");
    public static final Message APPLICATION_SERVER = new Message("Application Server");
    public static final Message APPLY = new Message("Apply");
    public static final Message APPROVE = new Message("Approve");
    public static final Message APPROVED = new Message("Approved");
    /**
     * Month names sit among the other constants in alphabetical order, not in calendar order. MAY
     * and MONTH_ABBREVIATION_MAY hold the same text and are equal messages.
     */
    public static final Message APRIL = new Message("April");
    public static final Message ARE_YOU_SURE = new Message("Are You Sure");
    /**
     * args("rows") shows "Are you sure you want to delete the selected rows?".
     */
    public static final Message ARE_YOU_SURE_YOU_WANT_TO_DELETE_OBJECTS = new Message("Are you sure you want to delete the selected {0}?");
    /**
     * The kind of group is passed as {0}, so one pattern serves groups, roles and role groups.
     */
    public static final Message ARE_YOU_SURE_YOU_WANT_TO_REMOVE_THE_SELECTED_USERS_FROM_THIS_ROLEGROUP = new Message("Are you sure you want to remove the selected users from this {0}?");
    public static final Message ASSIGN = new Message("Assign");
    public static final Message ASSIGNED_AUTOMATICALLY = new Message("Assigned Automatically");
    public static final Message ASSIGNED_GROUPS = new Message("Assigned Groups");
    /**
     * ASSIGNED_OBJECTS.args(ROLES) is translated as a pattern plus an argument, so it can read
     * differently from the ASSIGNED_ROLES constant's own translation.
     */
    public static final Message ASSIGNED_OBJECTS = new Message("Assigned {0}");
    public static final Message ASSIGNED_ROLES = new Message("Assigned Roles");
    public static final Message ASSIGNED_USER = new Message("Assigned User");
    public static final Message ASSIGNED_USERS = new Message("Assigned Users");
    public static final Message ASSIGNMENT = new Message("Assignment");
    public static final Message ATTACHMENTS = new Message("Attachments");
    /**
     * The 0 is part of the text, not a placeholder, since it has no braces.
     */
    public static final Message ATTEMPT_TO_RESUME_EXECUTE_JOB_STEP_BUT_JOB_ID_IS_0 = new Message("Attempt to resume an Execute Job step, but the job ID is 0.");
    public static final Message ATTRIBUTE = new Message("Attribute");
    public static final Message ATTRIBUTES = new Message("Attributes");
    public static final Message ATTRIBUTES_CAN_ONLY_BE_ADDED_BY_SYSTEM_ADMINISTRATORS = new Message("Attributes can only be added by system administrators.");
    public static final Message ATTRIBUTES_CAN_ONLY_BE_ADDED_FROM_THE_DEFAULT_ROLE = new Message("Attributes can only be added from the default role.");
    public static final Message ATTRIBUTES_TO_BE_ADDED_LATER = new Message("Attributes to be added later");
    public static final Message ATTRIBUTE_DELETED = new Message("Attribute Deleted");
    public static final Message ATTRIBUTE_HAS_ALREADY_BEEN_SELECTED_FOR_EDIT = new Message("Attribute has already been selected for edit.");
    public static final Message ATTRIBUTE_IS_ALREADY_BEING_DISPLAYED_BY_ANOTHER_FIELD_ON_THIS_FORM = new Message("Attribute is already being displayed by another field on this form.");
    public static final Message ATTRIBUTE_NOT_SPECIFIED = new Message("Attribute Not Specified");
    public static final Message ATTRIBUTE_SHOULD_BE_SPECIFIED_FOR_LOOKUP_AND_UPDATE_COLUMN_DEFINITIONS = new Message("Attribute should be specified for lookup and update column definitions.");
    public static final Message AT_LEAST_ONE_COLUMN_DEFINITION_SHOULD_BE_SPECIFIED_FOR_LOOKUP_SINCE_THIS_DEFINITION_IS_OF_TYPE_UPDATE = new Message("At least one column definition should be specified for lookup since this definition is of type update.");
    public static final Message AT_LEAST_ONE_COLUMN_DEFINITION_SHOULD_BE_SPECIFIED_FOR_UPDATE = new Message("At least one column definition should be specified for update.");
    public static final Message AUGUST = new Message("August");
    public static final Message AUTHENTICATION_PROVIDER = new Message("Authentication Provider");
    public static final Message AUTOMATIC = new Message("Automatic");
    public static final Message AUTO_GENERATED_ATTRIBUTES_YOU_WILL_BE_ABLE_TO_EDIT_THESE_LATER = new Message("Auto generated attributes you will be able to edit these later.");
    /**
     * AVAILABLE_OBJECTS.args("Fields") shows "Available Fields".
     */
    public static final Message AVAILABLE_OBJECTS = new Message("Available {0}");
    public static final Message A_COLUMN_WITH_THIS_NAME_ALREADY_EXISTS = new Message("A column with this name already exists.");
    public static final Message A_COMMA_SEPARATED_LIST_OF_USERS = new Message("A comma separated list of users.");
    public static final Message A_JOB_HAS_BEEN_SUBMITTED_FOR_BULK_UPDATE = new Message("A job has been submitted for bulk update.");
    public static final Message A_SYSTEM_ERROR_HAS_OCCURRED = new Message("A system error has occurred");
    /**
     * args("ORDERS") shows "A table named ORDERS already exists.".
     */
    public static final Message A_TABLE_NAMED_NAME_ALREADY_EXISTS = new Message("A table named {0} already exists.");
    public static final Message BACK = new Message("Back");
    public static final Message BAR_CHART = new Message("Bar Chart");
    public static final Message BASE_CURRENCY = new Message("Base Currency");
    public static final Message BASE_URL = new Message("Base Url");
    public static final Message BATCH_UPLOAD_COLUMN_DEFINITIONS = new Message("Batch Upload Column Definitions");
    public static final Message BATCH_UPLOAD_DEFINITION = new Message("Batch Upload Definition");
    public static final Message BATCH_UPLOAD_DEFINITION_DETAILS = new Message("Batch Upload Definition Details");
    public static final Message BATCH_UPLOAD_DEFINITION_NAME = new Message("Batch Upload Definition Name");
    public static final Message BATCH_UPLOAD_FILE_PATH = new Message("Batch Upload File Path");
    public static final Message BATCH_UPLOAD_HAS_BEEN_SUBMITTED_AS_A_JOB_EMAIL_NOTIFICATION_WILL_BE_SENT_AFTER_THE_UPLOAD_IS_COMPLETED = new Message("Batch upload has been submitted as a job email notification will be sent after the upload is completed.");
    public static final Message BATCH_UPLOAD_JOB = new Message("Batch Upload Job");
    public static final Message BATCH_UPLOAD_N = new Message("Batch Upload N");
    /**
     * BATCH_UPLOAD_OBJECT.args("Accounts") shows "Batch Upload Accounts".
     */
    public static final Message BATCH_UPLOAD_OBJECT = new Message("Batch Upload {0}");
    public static final Message BATCH_UPLOAD_RECURRING_JOB = new Message("Batch Upload Recurring Job");
    public static final Message BCC = new Message("Bcc");
    public static final Message BCC_ADDRESS = new Message("Bcc Address");
    public static final Message BLANK = new Message("");
    public static final Message BODY = new Message("Body");
    public static final Message BODY_OF_THE_EMAIL = new Message("Body of the Email");
    public static final Message BOOKMARK_INFO = new Message("Bookmark Info");
    public static final Message BPM_ENGINE = new Message("BPM Engine");
    public static final Message BULKUPDATE_JOB = new Message("Bulkupdate Job");
    public static final Message BULK_UPDATE = new Message("Bulk Update");
    /**
     * The count goes in {0}: args(1234) shows "Bulk update complete: 1234 objects updated.", since
     * a number is shown through String.valueOf without digit grouping.
     */
    public static final Message BULK_UPDATE_COMPLETE = new Message("Bulk update complete: {0} objects updated.");
    public static final Message BULK_UPDATE_UTILITY = new Message("Bulk Update Utility");
    public static final Message BUSINESS_OBJECT = new Message("Business Object");
    public static final Message BUSINESS_OBJECTS = new Message("Business Objects");
    public static final Message BUSINESS_OBJECT_DETAILS = new Message("Business Object Details");
    /**
     * args("Onboarding") shows "Business process name Onboarding is already in use.".
     */
    public static final Message BUSINESS_PROCESS_NAME_BP_IS_ALREADY_IN_USE = new Message("Business process name {0} is already in use.");
    /**
     * args(3) shows "... imported as version 3 and set to inactive for your review.".
     */
    public static final Message BUSINESS_PROCESS_WORKFLOW_IMPORTED_AS_VERSION_OBJECT_AND_SET_TO_INACTIVE_FOR_YOUR_REVIEW = new Message("Business process workflow imported as version {0} and set to inactive for your review.");
    public static final Message CALCULATE_ROW_COUNTS_BESIDE_QUERY_FOLDERS = new Message("Calculate row counts beside query folders.");
    public static final Message CANCEL = new Message("Cancel");
    /**
     * The apostrophe stays as written, since fill gives quotes no special meaning: args("the
     * list") shows "Can't add null to the list.".
     */
    public static final Message CANT_ADD_NULL_TO_VARIABLESPEC = new Message("Can't add null to {0}.");
    public static final Message CANT_ADD_TO_ATTRIBUTE_BECAUSE_ITS_NOT_A_COLLECTION = new Message("Can't add to attribute because it's not a collection.");
    public static final Message CANT_ADD_TO_VARIABLESPEC_BECAUSE_ITS_NOT_HOLDING_A_BO_ITS_HOLDING_A_CLASSNAME = new Message("Can't add to variablespec because it's not holding a bo it's holding a classname.");
    public static final Message CANT_ADD_TO_VARIABLESPEC_BECAUSE_ITS_NOT_HOLDING_A_COLLECTION_ITS_HOLDING_A_CLASS_NAME = new Message("Can't add to variablespec because it's not holding a collection it's holding a class name.");
    public static final Message CANT_ADD_TO_VARIABLESPEC_BECAUSE_ITS_NULL = new Message("Can't add to variablespec because it's null.");
    public static final Message CANT_ADD_VALUETOADD_TO_ATTRIBUTE_BECAUSE_ITS_NOT_A_BUSINESS_OBJECT = new Message("Can't add the value to the attribute because it's not a business object.");
    public static final Message CANT_GET_VARIABLESPEC_BECAUSE_ITS_NOT_HOLDING_A_BO_ITS_HOLDING_A_CLASSNAME = new Message("Can't get variablespec because it's not holding a bo it's holding a classname.");
    public static final Message CANT_REMOVE_FROM_ATTRIBUTE_BECAUSE_ITS_NOT_A_COLLECTION = new Message("Can't remove from attribute because it's not a collection.");
    public static final Message CANT_REMOVE_FROM_VARIABLESPEC_BECAUSE_ITS_NOT_HOLDING_A_BO_ITS_HOLDING_A_CLASSNAME = new Message("Can't remove from variablespec because it's not holding a bo it's holding a classname.");
    public static final Message CANT_REMOVE_FROM_VARIABLESPEC_BECAUSE_ITS_NULL = new Message("Can't remove from variablespec because it's null.");
    public static final Message CANT_REMOVE_NULL_FROM_VARIABLESPEC = new Message("Can't remove null from variablespec");
    public static final Message CANT_REMOVE_VALUETOREMOVE_FROM_ATTRIBUTE_BECAUSE_ITS_NOT_A_BO = new Message("Can't remove the value from the attribute because it's not a business object.");
    public static final Message CANT_SET_VARIABLESPEC_BECAUSE_ITS_NOT_HOLDING_A_BO_ITS_HOLDING_CLASSNAME = new Message("Can't set variablespec because it's not holding a bo it's holding classname.");
    public static final Message CANT_SET_VARIABLESPEC_BECAUSE_ITS_NULL = new Message("Can't set variablespec because it's null.");
    /**
     * Three arguments, in order step, process and job: args("Review", 17, 204) shows "Can not
     * resume step Review from process 17; job 204.".
     */
    public static final Message CAN_NOT_RESUME_STEP_FROM_PROCESS_OBJECTS = new Message("Can not resume step {0} from process {1}; job {2}.");
    public static final Message CAN_T_RESUME_A_PROCESS_WORKFLOW_DEFINITION = new Message("Can't resume a process workflow definition.");
    /**
     * args("lines") shows "Can't set lines because the last element is a collection.".
     */
    public static final Message CAN_T_SET_BECAUSE_THE_LAST_ELEMENT_IS_A_COLLECTION_OBJECTS = new Message("Can't set {0} because the last element is a collection.");
    public static final Message CAN_T_SET_OBJECT_BECAUSE_THE_LAST_ELEMENT_IS_A_COLLECTION = new Message("Can't set object because the last element is a collection.");
    public static final Message CASCADE = new Message("Cascade");
    public static final Message CATEGORY = new Message("Category");
    /**
     * A Message passed as {0} is translated along with this one, so a cause given as a message
     * shows in the user's language too.
     */
    public static final Message CAUSED_BY_OBJECTS = new Message("Caused by: {0}");
    public static final Message CC = new Message("Cc");
    public static final Message CC_ADDRESS = new Message("Cc Address");
    public static final Message CHANGE_HISTORY = new Message("Change History");
    public static final Message CHANGE_LOG = new Message("Change Log");
    public static final Message CHANGE_PASSWORD = new Message("Change Password");
    public static final Message CHANGE_YOUR_PASSWORD = new Message("Change Your Password");
    public static final Message CITY = new Message("City");
    /**
     * The three dots are literal text; neither this constant nor the next has a placeholder.
     */
    public static final Message CLASS_COM_JALVOLIO_APP_UTIL_JOB_UTILITY = new Message("class ... extends com.jalvolio.app.util.JobUtility");
    public static final Message CLASS_COM_JALVOLIO_APP_UTIL_SIMPLE_UTILITY = new Message("class ... extends com.jalvolio.app.util.SimpleUtility");
    public static final Message CLEAR = new Message("Clear");
    public static final Message CLICK_THE_STEP_TO_WHICH_YOU_WANT_TO_LINK = new Message("Click the step to which you want to link.");
    public static final Message CLONE = new Message("Clone");
    /**
     * CLONE_OBJECT.args("Report") shows "Clone Report". CLONE_THIS_OBJECTS below has no
     * placeholder, so arguments given to it are ignored.
     */
    public static final Message CLONE_OBJECT = new Message("Clone {0}");
    public static final Message CLONE_THIS_OBJECTS = new Message("Clone this object");
    public static final Message CLOSE = new Message("Close");
    public static final Message CLOSED = new Message("Closed");
    public static final Message CODE_VALUE = new Message("Code Value");
    public static final Message COLUMN = new Message("Column");
    public static final Message COLUMNS = new Message("Columns");
    /**
     * args("ID") shows "Column ID appears more than once in the result set.".
     */
    public static final Message COLUMN_APPEARS_MORE_THAN_ONCE_IN_THE_RESULT_SET_OBJECTS = new Message("Column {0} appears more than once in the result set.");
    /**
     * Has no placeholders, so args leaves the text unchanged.
     */
    public static final Message COLUMN_COLUMNNAME_IS_ALREADY_BEING_USED_BY_ATTRIBUTE_ATTR_LABEL = new Message("The column is already being used by another attribute.");
    /**
     * args("CODE", "ITEMS") shows "Column CODE is not the primary key of table ITEMS."; the
     * constant after it takes the same two arguments.
     */
    public static final Message COLUMN_COLUMNNAME_IS_NOT_THE_PRIMARY_KEY_OF_TABLE = new Message("Column {0} is not the primary key of table {1}.");
    public static final Message COLUMN_COLUMNNAME_NOT_FOUND_WITHIN_TABLE = new Message("Column {0} not found within table {1}.");
    public static final Message COLUMN_INFO = new Message("Column Info");
    public static final Message COLUMN_LABEL_IS_REQUIRED_FOR_EVERY_COLUMN_PLEASE_SPECIFY_LABEL_FOR_ATTRIBUTE = new Message("Column label is required for every column please specify label for attribute.");
    public static final Message COLUMN_LABEL_SHOULD_BE_UNIQUE_IN_THIS_DEFINITION = new Message("Column label should be unique in this definition.");
    public static final Message COMMENT = new Message("Comment");
    public static final Message COMMENTS = new Message("Comments");
    /**
     * The lower-case forms are separate constants because a pattern is translated as a whole, and
     * the case is not changed at display time.
     */
    public static final Message COMMENTS_SMALL_C = new Message("comments");
    public static final Message COMMENT_SMALL = new Message("comment");
    public static final Message COMPLETE = new Message("Complete");
    public static final Message COMPLETED = new Message("Completed");
    public static final Message COMPLETED_JOBS = new Message("Completed Jobs");
    public static final Message COMPLETED_PROCESSES = new Message("Completed Processes");
    public static final Message COMPONENTS_TO_BE_IMPORTED = new Message("Components to be Imported");
    public static final Message CONFIGURABLE_GROUP = new Message("Configurable Group");
    public static final Message CONFIGURATION = new Message("Configuration");
    public static final Message CONFIGURATION_MODE = new Message("Configuration Mode");
    public static final Message CONFIGURE_HYPERLINK = new Message("Configure Hyperlink");
    public static final Message CONFIRMATION = new Message("Confirmation");
    public static final Message CONFIRM_PASSWORD = new Message("Confirm Password");
    public static final Message CONTACTS_WITH_E_MAIL = new Message("Contacts with E-mail");
    public static final Message CONTRACT_DETAILS = new Message("Contract Details");
    public static final Message CONTRACT_INFO = new Message("Contract Info");
    public static final Message CONTROL_DISABLED = new Message("Control Disabled");
    /**
     * args("Details", "Customer") shows "Control group Details is not found on the form
     * Customer.".
     */
    public static final Message CONTROL_GROUP_0_IS_NOT_FOUND_ON_THE_FORM_1 = new Message("Control group {0} is not found on the form {1}.");
    public static final Message CONVERT_TO = new Message("Convert to");
    /**
     * CONVERT_TO_CURRENCY.args("EUR") shows "Convert to EUR"; CONVERT_TO just above is the bare
     * label.
     */
    public static final Message CONVERT_TO_CURRENCY = new Message("Convert to {0}");
    public static final Message COPY = new Message("Copy");
    public static final Message COPY_AS = new Message("Copy as");
    public static final Message CORRUPTED_XML_NO_REF_OF_TYPE_DETECTED = new Message("Corrupted XML: no ref of the type detected.");
    /**
     * Two arguments, the kind of dataset and then its name.
     */
    public static final Message COULDNOT_FIND_DATASET_OBJECTS = new Message("Could not find {0} dataset {1}.");
    /**
     * args("1002-A") puts the sub-account number before the final period.
     */
    public static final Message COULDN_T_FIND_A_BILLING_ACCOUNT_WITH_SUB_ACCOUNT_NUMBER = new Message("Couldn't find a billing account with sub-account number {0}.");
    /**
     * args("status", "Invoice") shows "Could not find attribute status in Invoice.".
     */
    public static final Message COULD_NOT_FIND_ATTRIBUTE_OBJECTS = new Message("Could not find attribute {0} in {1}.");
    public static final Message COULD_NOT_FIND_BATCH_UPLOAD_ID = new Message("Could not find batch upload ID {0}.");
    public static final Message COULD_NOT_FIND_THE_DEFAULT_GROUP = new Message("Could not find the default group.");
    public static final Message COUNT = new Message("Count");
    public static final Message COUNTRY = new Message("Country");
    /**
     * args(128) shows "128 MB freed".
     */
    public static final Message COUNT_MB_FREED = new Message("{0} MB freed");
    /**
     * args(12, "invoices") shows "12 invoices will be updated. Proceed?"; the question is plain
     * text.
     */
    public static final Message COUNT_PLURAL_WILL_BE_UPDATED_PROCEED = new Message("{0} {1} will be updated. Proceed?");
    public static final Message CREATE = new Message("Create");
    public static final Message CREATED = new Message("Created");
    /**
     * The 0 in the name has no counterpart in the text, so there is no placeholder to fill.
     */
    public static final Message CREATED_BY_0 = new Message("Created by");
    public static final Message CREATED_IN_STEP = new Message("Created in Step");
    public static final Message CREATED_L = new Message("created");
    public static final Message CREATE_ATTRIBUTE = new Message("Create Attribute");
    public static final Message CREATE_A_CLASS_USING_NORMAL_JAVA_SYNTAX_THAT_EXTENDS_BASE_FORM_OR_ANY_OF_ITS_SUBCLASSES = new Message("Create a class using normal java syntax that extends base form or any of its subclasses.");
    public static final Message CREATE_A_CLASS_USING_NORMAL_JAVA_SYNTAX_THAT_EXTENDS_DATA_ACTION_OR_ANY_OF_ITS_SUBCLASSES = new Message("Create a class using normal java syntax that extends data action or any of its subclasses.");
    public static final Message CREATE_A_CLASS_USING_NORMAL_JAVA_SYNTAX_THAT_EXTENDS_FORM_CONTROL_OR_ANY_OF_ITS_SUBCLASSES = new Message("Create a class using normal java syntax that extends form control or any of its subclasses.");
    public static final Message CREATE_A_NEW_ATTRIBUTE = new Message("Create a New Attribute");
    public static final Message CREATE_A_NEW_DATA_ACTION = new Message("Create a new data action");
    public static final Message CREATE_A_NEW_OBJECTS = new Message("Create a new {0}");
    public static final Message CREATE_A_NEW_QUERY = new Message("Create a New Query");
    public static final Message CREATE_A_NEW_REPORT = new Message("Create a New Report");
    public static final Message CREATE_A_NEW_SUB_MODULE_FOR_WHICH_BUSINESS_OBJECT = new Message("Create a new sub module for which business object.");
    public static final Message CREATE_A_UTILITY_CLASS_USING_NORMAL_JAVA_SYNTAX_THAT_EXTENDS = new Message("Create a utility class using normal java syntax that extends.");
    public static final Message CREATE_DATA_ACTION = new Message("Create Data Action");
    /**
     * Same text as CREATE_OBJECTS below, so the two are equal messages with equal hash codes and
     * one translation.
     */
    public static final Message CREATE_DEFINITION = new Message("Create {0}");
    public static final Message CREATE_NEW_GROUP = new Message("Create New Group");
    public static final Message CREATE_NEW_QUERY = new Message("Create New Query");
    public static final Message CREATE_NEW_ROLE = new Message("Create New Role");
    public static final Message CREATE_OBJECT = new Message("Create Object");
    public static final Message CREATE_OBJECTS = new Message("Create {0}");
    public static final Message CREATE_PROCESS = new Message("Create Process");
    public static final Message CREATE_QUERY = new Message("Create Query");
    public static final Message CREATE_REPORT_SUBSCRIPTION = new Message("Create Report Subscription");
    public static final Message CREATE_SUB_MODULE = new Message("Create Sub Module");
    public static final Message CREATE_USER = new Message("Create User");
    public static final Message CREATE_WORKFLOW = new Message("Create Workflow");
    public static final Message CRITERIA_GROUP = new Message("Criteria Group");
    public static final Message CURRENCY = new Message("Currency");
    public static final Message CURRENCY_COLUMN = new Message("Currency Column");
    public static final Message CURRENCY_DETAILS = new Message("Currency Details");
    public static final Message CURRENCY_IS_NULL = new Message("Currency is Null");
    /**
     * args("USD") shows "Currency reverted to default: USD".
     */
    public static final Message CURRENCY_REVERTED_TO_DEFAULT = new Message("Currency reverted to default: {0}");
    /**
     * args("12345678.90") shows "The currency value of 12345678.90 is too long.".
     */
    public static final Message CURRENCY_VALUE_TOO_LONG = new Message("The currency value of {0} is too long.");
    public static final Message CURRENT_PASSWORD = new Message("Current Password");
    public static final Message CUSTOM = new Message("Custom");
    public static final Message CUSTOMER = new Message("Customer");
    /**
     * Two arguments, name then ID: args("North", 7) shows "Customer North (ID 7) is currently
     * offline.".
     */
    public static final Message CUSTOMER_IS_CURRENTLY_OFFLINE = new Message("Customer {0} (ID {1}) is currently offline.");
    public static final Message CUSTOM_BUSINESS_OBJECT_DELETED = new Message("Custom Business Object Deleted");
    /**
     * A single dash, looked up like any other text, so a language can replace it.
     */
    public static final Message DASH = new Message("-");
    public static final Message DASHBOARD = new Message("Dashboard");
    public static final Message DASHBOARDS = new Message("Dashboards");
    public static final Message DATABASE = new Message("Database");
    public static final Message DATABASE_VERSION = new Message("Database Version");
    public static final Message DATASETS = new Message("Datasets");
    public static final Message DATA_ACTION = new Message("Data Action");
    public static final Message DATA_DOWNLOADED_SUCCESSFULLY_BUT_WITH_WARNINGS_OBJECTS = new Message("Data downloaded successfully, but with warnings.");
    public static final Message DATA_FILES = new Message("Data Files");
    public static final Message DATE = new Message("Date");
    public static final Message DATETIME = new Message("Datetime");
    public static final Message DATE_CHOOSER_ARE_DISABLED_IN_CONFIGURATION_MODE = new Message("Date chooser are disabled in configuration mode.");
    public static final Message DATE_IS_NULL = new Message("Date is Null");
    public static final Message DATE_MODIFIED = new Message("Date Modified");
    public static final Message DAYS_WORTH_OF_JOBS_TO_KEEP = new Message("Days worth of jobs to keep.");
    public static final Message DC_GROUP = new Message("DC Group");
    public static final Message DEACTIVATE = new Message("Deactivate");
    public static final Message DEACTIVATE_BUSINESS_PROCESS = new Message("Deactivate Business Process");
    public static final Message DEACTIVATE_OBJECTS = new Message("Deactivate {0}");
    public static final Message DEACTIVATE_THE_SELECTED_PROCESS = new Message("Deactivate the Selected Process");
    public static final Message DEACTIVATE_THE_SELECTED_PROCESSES = new Message("Deactivate the Selected Processes");
    public static final Message DEACTIVATE_THE_SELECTED_WORKFLOW = new Message("Deactivate the Selected Workflow");
    public static final Message DEACTIVATE_THE_SELECTED_WORKFLOWS = new Message("Deactivate the Selected Workflows");
    public static final Message DEACTIVATE_THIS_OBJECTS = new Message("Deactivate this {0}");
    public static final Message DEACTIVATE_WORKFLOW = new Message("Deactivate Workflow");
    public static final Message DEBUG_CONSOLE = new Message("Debug Console");
    public static final Message DECEMBER = new Message("December");
    /**
     * The parentheses belong to this text; DEFAULT_WITHOUT_BRACKETS below is the bare word.
     */
    public static final Message DEFAULT = new Message("(Default)");
    public static final Message DEFAULTS = new Message("Defaults");
    public static final Message DEFAULT_PAGE_SIZE = new Message("Default Page Size");
    /**
     * args("Invoice") shows "Default row level security for Invoice".
     */
    public static final Message DEFAULT_ROW_LEVEL_SECURITY_FOR_TYPE = new Message("Default row level security for {0}");
    public static final Message DEFAULT_WITHOUT_BRACKETS = new Message("Default");
    public static final Message DELETE = new Message("Delete");
    /**
     * Same text as OBJECT_DELETED, so the two are equal messages.
     */
    public static final Message DELETED = new Message("{0} deleted");
    public static final Message DELETE_FIELD = new Message("Delete Field");
    public static final Message DELETE_FILE_WHEN_DONE = new Message("Delete File When Done");
    public static final Message DELETE_FILE_WHEN_DONE_FILE_WILL_BE_PRESERVED_AS_ATTACHMENT_ON_THE_BATCH_UPLOAD = new Message("Delete file when done file will be preserved as attachment on the batch upload.");
    public static final Message DELETE_FORM = new Message("Delete Form");
    public static final Message DELETE_GROUP = new Message("Delete Group");
    /**
     * DELETE_OBJECT.args("Form") shows the same text as DELETE_FORM, though the two messages are
     * not equal.
     */
    public static final Message DELETE_OBJECT = new Message("Delete {0}");
    public static final Message DELETE_SELECTED_FAVORITES_S = new Message("Delete selected favorite(s)");
    public static final Message DELETE_TABLE = new Message("Delete Table");
    public static final Message DESCRIPTION_0 = new Message("Description");
    public static final Message DESIGNER = new Message("Designer");
    public static final Message DETAILS = new Message("Details");
    public static final Message DIRECTION = new Message("Direction");
    /**
     * args("in") shows "Directory: in".
     */
    public static final Message DIRECTORY_OBJECTS = new Message("Directory: {0}");
    public static final Message DISPLAY_A_BASIC_TREE_CONTROL = new Message("Display a basic tree control");
    public static final Message DISPLAY_IMPLEMENTATION = new Message("Display Implementation");
    public static final Message DISPLAY_VALUE = new Message("Display Value");
    public static final Message DONE = new Message("Done");
    /**
     * The apostrophe is kept: args("Chart") shows "Don't know how to export from Chart.".
     */
    public static final Message DON_T_KNOW_HOW_TO_EXPORT_FROM_OBJECTS = new Message("Don't know how to export from {0}.");
    public static final Message DOWNLOAD = new Message("Download");
    public static final Message DOWNLOAD_DETAILS = new Message("Download Details");
    public static final Message DOWNLOAD_TO_EXCEL = new Message("Download to Excel");
    public static final Message DOWNLOAD_TO_PDF = new Message("Download to Pdf");
    public static final Message DOWNLOAD_WARNING = new Message("Download Warning");
    public static final Message DO_YOU_STILL_WANT_TO_CONTINUE = new Message("Do you still want to continue?");
    public static final Message DRAG_AND_DROP_TEST = new Message("Drag and Drop Test");
    public static final Message DRILLDOWN_IS_NOT_AVAILABLE_FROM_THIS_LIST = new Message("Drilldown is not available from this list.");
    public static final Message DRILL_TO = new Message("Drill to");
    public static final Message DRILL_TO_ID = new Message("Drill to Id");
    public static final Message DRILL_TO_ID_MUST_BE_SPECIFIED = new Message("Drill to id must be specified.");
    public static final Message DRILL_TO_OBJECT_MUST_BE_SPECIFIED = new Message("Drill to object must be specified.");
    public static final Message DROPDOWN = new Message("Dropdown");
    public static final Message DUPLICATE_ATTRIBUTE = new Message("Duplicate Attribute");
    public static final Message EAGER_ATTRIBUTES = new Message("Eager Attributes");
    public static final Message EDIT = new Message("Edit");
    public static final Message EDIT_COLUMNS = new Message("Edit Columns");
    public static final Message EDIT_CONDITION = new Message("Edit Condition");
    public static final Message EDIT_FAVORITE = new Message("Edit Favorite");
    /**
     * The dash is part of the pattern, so a translation can drop it or move it.
     */
    public static final Message EDIT_HYPHEN_OBJECTS = new Message("Edit - {0}");
    public static final Message EDIT_IMPLEMENTATION = new Message("Edit Implementation");
    public static final Message EDIT_ORDERING = new Message("Edit Ordering");
    public static final Message EDIT_SECURITY_FOR_OBJECT = new Message("Edit security for {0}");
    public static final Message EDIT_SMALL = new Message("edit");
    public static final Message EDIT_VALIDATION_VALUE = new Message("Edit Validation Value");
    public static final Message EDIT_VALIDATION_VALUES = new Message("Edit Validation Values");
    /**
     * EDIT_VARIABLE.args("total") shows "Edit Variable total".
     */
    public static final Message EDIT_VARIABLE = new Message("Edit Variable {0}");
    public static final Message EFFECTIVE_DATE = new Message("Effective Date");
    public static final Message EMAIL = new Message("Email");
    public static final Message EMAIL_ADDRESS = new Message("Email Address");
    public static final Message EMAIL_ADDRESSES = new Message("Email Addresses");
    public static final Message EMAIL_ATTACHMENTS_JOB = new Message("Email Attachments Job");
    public static final Message EMAIL_NOTIFICATION_WILL_BE_SENT_AFTER_THE_BULK_UPDATE_HAS_COMPLETED = new Message("Email notification will be sent after the bulk update has completed.");
    public static final Message ENABLED = new Message("Enabled");
    public static final Message ENDING_S = new Message("Ending S");
    public static final Message END_DATE_CANNOT_BE_BEFORE_START_DATE = new Message("End date cannot be before start date.");
    public static final Message ERROR = new Message("Error");
    public static final Message ERROR_CREATING_DIRECTORY = new Message("Error Creating Directory");
    public static final Message ERROR_DOWNLOADING_FILE = new Message("Error Downloading File");
    public static final Message ERROR_EMAIL = new Message("Error Email");
    public static final Message ERROR_GETTING_METADATA = new Message("Error Getting Metadata");
    public static final Message ERROR_INFO = new Message("Error Info");
    /**
     * The argument sits between "Error is: " and a period: args("timeout") shows "Error is:
     * timeout. Please see the log for further details.".
     */
    public static final Message ERROR_IS_OBJECT_PLEASE_SEE_LOG_FOR_FURTHER_DETAILS = new Message("Error is: {0}. Please see the log for further details.");
    public static final Message ERROR_OCCURRED_WHEN_CLONING_GROUP = new Message("Error occurred when cloning group");
    public static final Message ERROR_OCCURRED_WHILE_CONSTRUCTING_FILE_LINK_OBJECTS = new Message("An error occurred while constructing the file link.");
    public static final Message EVENT = new Message("Event");
    /**
     * The 5 is plain text, not an argument.
     */
    public static final Message EVERY_5_MINUTES = new Message("Every 5 minutes");
    public static final Message EVERY_DAY_OF_THE_MONTH = new Message("Every day of the month");
    public static final Message EVERY_DAY_OF_THE_WEEK = new Message("Every day of the week");
    public static final Message EVERY_HOUR = new Message("Every Hour");
    public static final Message EVERY_MONTH = new Message("Every Month");
    public static final Message EXAMPLE = new Message("Example");
    public static final Message EXCEPTION = new Message("Exception");
    public static final Message EXCHANGE_RATE_CANNOT_BE_FROM_CURRENCY_TO_ITSELF = new Message("Exchange rate cannot be from currency to itself.");
    public static final Message EXCHANGE_RATE_DETAIL = new Message("Exchange Rate Detail");
    public static final Message EXCLUDE_LOGICALLY_DELETED = new Message("Exclude Logically Deleted");
    public static final Message EXCLUDE_SERVICE_REPRESENTATIVES = new Message("Exclude Service Representatives");
    public static final Message EXECUTE = new Message("Execute");
    public static final Message EXECUTE_JOB = new Message("Execute Job");
    public static final Message EXECUTE_QUERY = new Message("Execute Query");
    public static final Message EXECUTE_WHEN = new Message("Execute When");
    /**
     * args("Date", "Text") shows "Expected Date but found Text.".
     */
    public static final Message EXPECTED_OBJ1_BUT_FOUND_OBJ2 = new Message("Expected {0} but found {1}.");
    public static final Message EXPECTING_OBJECTS_TO_BE_A_COLLECTION = new Message("Expecting {0} to be a collection.");
    public static final Message EXPECTING_OBJECT_TO_BE_A_COLLECTION = new Message("Expecting object to be a collection.");
    public static final Message EXPECTING_TO_RETURN_A_COLLECTION_BUT_RETURNED_A_INSTEAD_OBJECTS = new Message("Expecting to return a collection but returned a single value instead.");
    public static final Message EXPLICITLY_ASSIGNED_OBJECT = new Message("Explicitly Assigned {0}");
    public static final Message EXPORT = new Message("Export");
    public static final Message EXPORT_COMPONENT = new Message("Export Component");
    public static final Message EXPRESSION = new Message("Expression");
    public static final Message EXTERNALLY_UPDATABLE = new Message("Externally Updatable");
    public static final Message EXTERNAL_ACCESS_URL = new Message("External Access Url");
    public static final Message EXTERNAL_HYPERLINK = new Message("External Hyperlink");
    public static final Message EXTERNAL_URL_HAS_NOT_BEEN_CONFIGURED = new Message("External url has not been configured.");
    public static final Message EXTERNAL_URL_MUST_BE_SPECIFIED = new Message("External url must be specified");
    public static final Message E_MAIL = new Message("E-mail");
    public static final Message E_MAIL_HAS_BEEN_RESUBMITTED_FOR_DELIVERY = new Message("E-mail has been resubmitted for delivery.");
    public static final Message E_MAIL_HAS_BEEN_SUBMITTED_FOR_DELIVERY = new Message("E-mail has been submitted for delivery.");
    public static final Message FAILED = new Message("Failed");
    public static final Message FAILED_ITEMS = new Message("Failed Items");
    public static final Message FAILED_JOBS = new Message("Failed Jobs");
    public static final Message FAILED_PROCESSES = new Message("Failed Processes");
    /**
     * The first of two failure texts for a step takes the step and the missing type, so
     * args("Load", "Customer") shows "Failed to execute step Load: no Customer found.".
     */
    public static final Message FAILED_TO_EXECUTE_STEP_OBJECTS_1 = new Message("Failed to execute step {0}: no {1} found.");
    /**
     * The second also takes the count found: args("Load", "Customer", 3) ends with "expected one
     * Customer but found 3.".
     */
    public static final Message FAILED_TO_EXECUTE_STEP_OBJECTS_2 = new Message("Failed to execute step {0}: expected one {1} but found {2}.");
    /**
     * All the file names come as one argument and are shown after the colon as given.
     */
    public static final Message FAILED_TO_PARSE_FOLLOWING_FILES_FILENAMES = new Message("Failed to parse the following files: {0}");
    public static final Message FAILED_UPLOADS = new Message("Failed Uploads");
    public static final Message FALSE = new Message("False");
    public static final Message FAVORITES = new Message("Favorites");
    public static final Message FEBRUARY = new Message("February");
    public static final Message FIELD = new Message("Field");
    public static final Message FILE = new Message("File");
    public static final Message FILES = new Message("Files");
    public static final Message FILE_ATTACHMENTS = new Message("File Attachments");
    public static final Message FILE_FOLDER = new Message("File Folder");
    public static final Message FILE_LOCATION = new Message("File Location");
    public static final Message FILE_NAME_EMAIL = new Message("File Name Email");
    public static final Message FINISH = new Message("Finish");
    public static final Message FIRST = new Message("First");
    public static final Message FORM = new Message("Form");
    public static final Message FORMAT = new Message("Format");
    public static final Message FORMAT_OB = new Message("Format (");
    public static final Message FORMS = new Message("Forms");
    public static final Message FORM_NAME = new Message("Form Name");
    public static final Message FORM_NAME_HAS_TO_BE_UNIQUE_PLEASE_CHOOSE_A_DIFFERENT_NAME = new Message("Form name has to be unique please choose a different name.");
    public static final Message FOUND = new Message("Found");
    /**
     * args(5, "rows") shows "Found 5 matching rows".
     */
    public static final Message FOUND_COUNT_MATCHING_PLURAL = new Message("Found {0} matching {1}");
    public static final Message FOUND_INVALID_CHARACTER_IN_FIELD = new Message("Found an invalid character in field {0}.");
    public static final Message FOUND_INVALID_NUMBER_OF_DECIMAL_SEPARATORS_IN_THE_AMOUNT_FIELD = new Message("Found invalid number of decimal separators in the amount field.");
    public static final Message FOUND_MORE_THAN_ONE_BILLING_ACCOUNT_WITH_SUB_ACCOUNT_NUMBER = new Message("Found more than one billing account with sub-account number {0}.");
    public static final Message FRIDAY = new Message("Friday");
    public static final Message FROM = new Message("From");
    public static final Message GARBAGE_COLLECT_NOW = new Message("Garbage Collect Now");
    public static final Message GENERAL = new Message("General");
    public static final Message GENERAL_INFO = new Message("General Info");
    public static final Message GENERATE = new Message("Generate");
    /**
     * There is no space before {0}, so an argument such as " of totals" brings its own leading
     * blank: "Generate a pie chart from this table of totals".
     */
    public static final Message GENERATE_A_PIE_CHART_FROM_THIS_TABLE = new Message("Generate a pie chart from this table{0}");
    public static final Message GENERATE_PIE_CHART = new Message("Generate Pie Chart");
    public static final Message GETTER_IMPLEMENTATION = new Message("Getter Implementation");
    public static final Message GO = new Message("Go");
    public static final Message GROUP = new Message("Group");
    public static final Message GROUPS = new Message("Groups");
    public static final Message GROUP_BY = new Message("Group By");
    public static final Message GROUP_DETAILS = new Message("Group Details");
    public static final Message GROUP_MISSING = new Message("Group Missing");
    public static final Message GROUP_NAME = new Message("Group Name");
    public static final Message HEADER = new Message("Header");
    public static final Message HEIGHT = new Message("Height");
    public static final Message HELP = new Message("Help");
    public static final Message HIERARCHY = new Message("Hierarchy");
    public static final Message HOME = new Message("Home");
    public static final Message HYPERLINK = new Message("Hyperlink");
    public static final Message IF_SSO_ENABLED_FOR_APPLICATION_SSO_ADAPTER_VALUE_HAS_TO_BE_PROVIDED = new Message("If SSO is enabled for the application, the SSO adapter value has to be provided.");
    public static final Message IMAGE_VIEWER = new Message("Image Viewer");
    public static final Message IMPLEMENATION_INSTRUCTIONS_FOR_FORM_CONTROL_ON_CHANGE = new Message("Implementation instructions for form control on change.");
    public static final Message IMPLEMENATION_INSTRUCTIONS_FOR_FORM_CONTROL_ON_SET = new Message("Implementation instructions for form control on set.");
    public static final Message IMPLEMENATION_INSTRUCTIONS_FOR_FORM_CONTROL_ON_VALIDATE = new Message("Implementation instructions for form control on validate.");
    public static final Message IMPLEMENTATION = new Message("Implementation");
    public static final Message IMPLEMENTATION_INFO = new Message("Implementation Info");
    public static final Message IMPLEMENTATION_SCRIPT = new Message("Implementation Script");
    public static final Message IMPORT = new Message("Import");
    public static final Message IMPORT_UTILITY = new Message("Import Utility");
    public static final Message INACTIVE = new Message("Inactive");
    public static final Message INACTIVE_PROCESS_DEFINITIONS = new Message("Inactive Process Definitions");
    public static final Message INCORRECT_DATE_FORMAT = new Message("Incorrect Date Format");
    public static final Message INCREMENT_VERSION = new Message("Increment Version");
    public static final Message INFO = new Message("Info");
    public static final Message INFORMATION = new Message("Information");
    public static final Message INHERITED_FROM_PARENT = new Message("Inherited from Parent");
    public static final Message INITIAL_DIRECTORY = new Message("Initial Directory");
    public static final Message INPUT_PARAMETERS = new Message("Input Parameters");
    public static final Message INSERT_PROPERTY = new Message("Insert Property");
    public static final Message INSTRUCTIONS = new Message("Instructions");
    public static final Message INSUFFICIENT_EXCHANGE_RATE_DATA_TO_PERFORM_THIS_CONVERSION = new Message("Insufficient exchange rate data to perform this conversion.");
    public static final Message INTEGER = new Message("Integer");
    public static final Message INTERNAL_ACCESS_URL = new Message("Internal Access Url");
    public static final Message INTERNAL_DRILL = new Message("Internal Drill");
    public static final Message INVALID_AMOUNT = new Message("Invalid Amount");
    /**
     * args("Age", "abc") shows "Invalid value for attribute Age: abc".
     */
    public static final Message INVALID_ATTRIBUTE_VALUE = new Message("Invalid value for attribute {0}: {1}");
    public static final Message INVALID_BCC_ADDRESS = new Message("Invalid Bcc Address");
    public static final Message INVALID_CC_ADDRESS = new Message("Invalid Cc Address");
    /**
     * args("#", "Name") shows "Invalid character # found in Name.".
     */
    public static final Message INVALID_CHARACTER_FOUND_IN = new Message("Invalid character {0} found in {1}.");
    public static final Message INVALID_CURRENCY = new Message("Invalid Currency");
    public static final Message INVALID_DATE_OBJECTS = new Message("Invalid date: {0}");
    public static final Message INVALID_EXPRESSION = new Message("Invalid expression");
    public static final Message INVALID_EXPRESSION_YOU_HAVE_SPECIFIED_AND_OR_BUT_NO_SUBSEQUENT_EXPRESSION = new Message("Invalid expression you have specified and or but no subsequent expression.");
    public static final Message INVALID_FILE_NAME_UPLOADED = new Message("Invalid file name uploaded: {0}");
    public static final Message INVALID_MAPPING_SPECIFIED_FOR_A_BOOLEAN_ATTRIBUTE = new Message("Invalid mapping specified for a boolean attribute.");
    public static final Message INVALID_MAPPING_SPECIFIED_FOR_A_TYPE_MAPPING_TYPE = new Message("Invalid mapping specified for a {0} mapping type.");
    public static final Message INVALID_MAPPING_TYPE_SPECIFIED_FOR_A_TYPE_ATTRIBUTE = new Message("Invalid mapping type specified for a {0} attribute.");
    public static final Message INVALID_OBJECT = new Message("Invalid {0}");
    /**
     * args("date", "31/02") shows "Invalid date value: 31/02".
     */
    public static final Message INVALID_OBJECT_VALUE = new Message("Invalid {0} value: {1}");
    public static final Message INVALID_PARAMETERS_SPECIFIED = new Message("Invalid Parameters Specified");
    public static final Message INVALID_RESPONSE_RECEIVED_OBJECTS = new Message("Invalid response received: {0}");
    public static final Message INVALID_TO_ADDRESS = new Message("Invalid to Address");
    public static final Message INVALID_USERNAME_PASSWORD = new Message("Invalid Username Password");
    public static final Message IN_ADDITION_THE_FOLLOWING_CONDITIONS_MUST_BE_MET_BEFORE_THIS_DATA_ACTION_WILL_BECOME_ENABLED = new Message("In addition the following conditions must be met before this data action will become enabled.");
    public static final Message IN_ORDER_FOR_THESE_CHANGES_TO_BE_COMPLETED_METADATA_MUST_BE_RELOADED_UPDATED = new Message("In order for these changes to be completed metadata must be reloaded updated.");
    public static final Message IS_ALREADY_SELECTED = new Message("{0} is already selected.");
    /**
     * IS_NOT_A_VALID and IS_NOT_A_VALID_VALUE below hold the same text and are equal messages;
     * args("abc", "number") shows "abc is not a valid number.".
     */
    public static final Message IS_NOT_A_VALID = new Message("{0} is not a valid {1}.");
    public static final Message IS_NOT_A_VALID_DATE_OBJECTS = new Message("{0} is not a valid date.");
    /**
     * Three arguments, the last after a colon: args("x", "date", "wrong format") shows "x is not a
     * valid date: wrong format".
     */
    public static final Message IS_NOT_A_VALID_OBJECTS = new Message("{0} is not a valid {1}: {2}");
    public static final Message IS_NOT_A_VALID_RUNTIME_PARAMETER = new Message("{0} is not a valid runtime parameter.");
    public static final Message IS_NOT_A_VALID_SEARCH_EXPRESSION = new Message("{0} is not a valid search expression.");
    public static final Message IS_NOT_A_VALID_VALUE = new Message("{0} is not a valid {1}.");
    public static final Message ITERATIONS = new Message("Iterations");
    public static final Message JALVOLIO_ID = new Message("ID");
    public static final Message JANUARY = new Message("January");
    public static final Message JDBC_DRIVER_VERSION = new Message("JDBC Driver Version");
    public static final Message JOB = new Message("Job");
    public static final Message JOBS = new Message("Jobs");
    public static final Message JOBS_ORIGINATING_FROM_DIFFERENT_NODE = new Message("Jobs originating from different node");
    public static final Message JOB_CONTAINS_NO_PARAMETERS = new Message("Job Contains No Parameters");
    public static final Message JOB_DETAILS = new Message("Job Details");
    public static final Message JOB_FAILED = new Message("Job Failed");
    public static final Message JOB_SERVER = new Message("Job Server");
    public static final Message JOB_SERVER_NEW_JOBS = new Message("Job Server New Jobs");
    public static final Message JOB_SERVER_OLD_JOBS = new Message("Job Server Old Jobs");
    public static final Message JOB_SERVER_RESTARTED_ON_OBJECTS = new Message("Job server restarted on {0}");
    public static final Message JOB_SUBMITTED = new Message("Job Submitted");
    public static final Message JOB_THAT_LOOKS_FOR_MATCHING_FILES_ON_GIVEN_FILE_PATH_AND_RUNS_BATCH_UPLOAD_ON_EACH_FILE_IT_FINDS = new Message("Job that looks for matching files on given file path and runs batch upload on each file it finds.");
    public static final Message JULY = new Message("July");
    public static final Message JUNE = new Message("June");
    public static final Message KB = new Message("KB");
    public static final Message KEEP_WORKING = new Message("Keep Working");
    public static final Message KPI = new Message("KPI");
    public static final Message LABEL = new Message("Label");
    /**
     * args("optional") shows "Label (optional)".
     */
    public static final Message LABEL_OB = new Message("Label ({0})");
    public static final Message LANGUAGE = new Message("Language");
    public static final Message LANGUAGE_DETAILS = new Message("Language Details");
    public static final Message LAST = new Message("Last");
    public static final Message LAST_MODIFIED = new Message("Last Modified");
    public static final Message LAST_MODIFIED_BY = new Message("Last Modified by");
    public static final Message LEFT_AND_RIGHT_PARENTHESES_DON_T_MATCH = new Message("Left and right parentheses don't match.");
    public static final Message LESS_DETAIL = new Message("Less Detail");
    public static final Message LINE_CHART = new Message("Line Chart");
    public static final Message LINK_ANY_RELEVANT_DATA_THE_USER_MAY_NEED_TO_COMPLETE_THIS_TASK = new Message("Link any relevant data the user may need to complete this task.");
    public static final Message LINK_ANY_RELEVANT_DATA_THE_USER_MAY_WANT_TO_KNOW = new Message("Link any relevant data the user may want to know.");
    public static final Message LINK_TEXT = new Message("Link Text");
    public static final Message LINK_TEXT_MUST_BE_SPECIFIED = new Message("Link text must be specified");
    public static final Message LINK_TO_AN_EXISTING_STEP = new Message("Link to an existing step");
    public static final Message LINK_TO_EXISTING_STEP = new Message("Link to Existing Step");
    public static final Message LIST = new Message("List");
    public static final Message LOGGER_DETAILS = new Message("Logger Details");
    public static final Message LOGIN = new Message("Login");
    public static final Message LOGIN_INFO = new Message("Login Info");
    public static final Message LOGOUT = new Message("Logout");
    public static final Message LOGS = new Message("Logs");
    public static final Message MAPPING = new Message("Mapping");
    public static final Message MAPPING_AND_SEQUENCE_GENERATOR_CHANGES_REQUIRE_METADATA_RELOADED_UPDATED = new Message("Mapping and sequence generator changes require metadata reloaded updated.");
    public static final Message MAPPING_MUST_BE_SPECIFIED_FOR_TYPE_MAPPING_TYPES = new Message("Mapping must be specified for {0} mapping types.");
    public static final Message MAPPING_SEQUENCE_GENERATOR_CHANGED = new Message("Mapping Sequence Generator Changed");
    /**
     * There are no braces, so the dots and the equals sign are shown as written.
     */
    public static final Message MAPPING_SHOULD_BE_SPECIFIED_IN_THE_FORM_FOREIGN_TABLE_FOREIGN_KEY_PRIMARY_TABLE_PRIMARY_KEY = new Message("Mapping should be specified in the form FOREIGN_TABLE.FOREIGN_KEY=PRIMARY_TABLE.PRIMARY_KEY");
    public static final Message MAPPING_TO_BE_RELOADED_WHICH_WILL_CAUSE_ALL_OTHER_USERS_TO_BE_FORCIBLY_LOGGED_OUT = new Message("Mapping to be reloaded which will cause all other users to be forcibly logged out.");
    public static final Message MAPPING_TYPE = new Message("Mapping Type");
    public static final Message MAPPING_TYPE_CHANGED = new Message("Mapping Type Changed");
    public static final Message MARCH = new Message("March");
    public static final Message MARK_COMPLETE = new Message("Mark Complete");
    public static final Message MAX_MEMORY = new Message("Max Memory");
    public static final Message MAY = new Message("May");
    public static final Message MENU_ACTIONS_HAVE_NOT_YET_BEEN_IMPLEMENTED = new Message("Menu actions have not yet been implemented.");
    public static final Message MERGE = new Message("Merge");
    public static final Message MESSAGE = new Message("Message");
    public static final Message MESSAGES = new Message("Messages");
    public static final Message METADATA_RELOADED = new Message("Metadata Reloaded");
    public static final Message METADATA_RELOAD_IS_COMPLETE = new Message("Metadata Reload is Complete");
    public static final Message MILESTONE = new Message("Milestone");
    public static final Message MINUTES = new Message("Minutes");
    public static final Message MODULES = new Message("Modules");
    public static final Message MONDAY = new Message("Monday");
    public static final Message MONTH = new Message("Month");
    /**
     * The month abbreviations are separate constants so each is translated on its own.
     */
    public static final Message MONTH_ABBREVIATION_APR = new Message("Apr");
    public static final Message MONTH_ABBREVIATION_AUG = new Message("Aug");
    public static final Message MONTH_ABBREVIATION_DEC = new Message("Dec");
    public static final Message MONTH_ABBREVIATION_FEB = new Message("Feb");
    public static final Message MONTH_ABBREVIATION_JAN = new Message("Jan");
    public static final Message MONTH_ABBREVIATION_JUL = new Message("Jul");
    public static final Message MONTH_ABBREVIATION_JUN = new Message("Jun");
    public static final Message MONTH_ABBREVIATION_MAR = new Message("Mar");
    public static final Message MONTH_ABBREVIATION_MAY = new Message("May");
    public static final Message MONTH_ABBREVIATION_NOV = new Message("Nov");
    public static final Message MONTH_ABBREVIATION_OCT = new Message("Oct");
    public static final Message MONTH_ABBREVIATION_SEP = new Message("Sep");
    public static final Message MORE = new Message("More");
    public static final Message MORE_DETAIL = new Message("More Detail");
    public static final Message MORE_DOT_DOT_DOT = new Message("More...");
    /**
     * args("Account", "12") shows "More than one Account found for 12.".
     */
    public static final Message MORE_THAN_ONE_OBJECTS_FOUND = new Message("More than one {0} found for {1}.");
    public static final Message MORE_THAN_ONE_RELATED_OBJECTS_FOUND = new Message("More than one related {0} found: {1}");
    /**
     * Has no placeholder, so any arguments passed to it are not shown.
     */
    public static final Message MORE_THAN_ONE_USER_FOUND_WITH_USERNAME_OBJECTS = new Message("More than one user found with this username.");
    public static final Message MOST_RECENT_MODULE = new Message("Most Recent Module");
    public static final Message MOVED_THE_SELECTED_JOBS = new Message("Moved the Selected Jobs");
    public static final Message MOVE_DOWN = new Message("Move Down");
    public static final Message MOVE_JOBS = new Message("Move Jobs");
    public static final Message MOVE_JOBS_DESC = new Message("Move Jobs Desc");
    public static final Message MOVE_TO_CURRENT_NODE = new Message("Move to Current Node");
    public static final Message MOVE_UP = new Message("Move Up");
    public static final Message MY_REPORTS = new Message("My Reports");
    public static final Message NAME = new Message("Name");
    public static final Message NAMED_USER = new Message("Named User");
    public static final Message NAME_OF_THE_FEED_FILE = new Message("Name of the feed file");
    public static final Message NAME_OF_THE_FILE = new Message("Name of the File");
    public static final Message NCPUS = new Message("Number of CPUs");
    public static final Message NEVER = new Message("Never");
    public static final Message NEW = new Message("New");
    public static final Message NEW_ATTRIBUTE = new Message("New Attribute");
    public static final Message NEW_BUSINESS_OBJECT_CREATED = new Message("New Business Object Created");
    public static final Message NEW_FIELD = new Message("New Field");
    public static final Message NEW_PASSWORD = new Message("New Password");
    public static final Message NEW_VALUE = new Message("New Value");
    public static final Message NEXT = new Message("Next");
    public static final Message NODE_NAME = new Message("Node Name");
    public static final Message NODE_NAME_SMALL_N = new Message("node name");
    public static final Message NONE = new Message("None");
    public static final Message NON_NUMERIC_INDEXING_IS_FOUND_IN_THE_SPREADSHEET_FOR_THE_COLLECTION_ATTRIBUTE_OBJECTS = new Message("Non-numeric indexing is found in the spreadsheet for the collection attribute {0} in {1}.");
    public static final Message NOTE_TO_CHANGE_THIS_ATTRIBUTE_TYPE_PLEASE_DO_SO_WITHIN_THE_DEFAULT_ROLE = new Message("Note to change this attribute type please do so within the default role.");
    public static final Message NOTIFICATION = new Message("Notification");
    public static final Message NOTIFICATIONS = new Message("Notifications");
    public static final Message NOTIFICATION_SUBJECT = new Message("Notification Subject");
    public static final Message NOTIFICATION_TYPE = new Message("Notification Type");
    public static final Message NOTIFY_USER = new Message("Notify User");
    public static final Message NOT_A_VALID_DATE = new Message("Not a Valid Date");
    public static final Message NOT_A_VALID_EMAIL_ADDRESS = new Message("Not a valid email address");
    public static final Message NOT_A_VALID_EXCHANGE_RATE = new Message("Not a valid exchange rate");
    public static final Message NOT_A_VALID_NUMBER = new Message("Not a Valid Number");
    public static final Message NOVEMBER = new Message("November");
    public static final Message NO_BATCH_UPLOAD_DEFINITION_FOUND_FOR_NAME_VALUE = new Message("No batch upload definition found for name {0}.");
    /**
     * NO_BIG_N and NO near the end hold the same text and are equal messages, and so do YES_BIG_Y
     * and YES.
     */
    public static final Message NO_BIG_N = new Message("No");
    public static final Message NO_COLLECTION_ATTRIBUTE_FOUND_IN_TEMPLATE_FOR_INDEXED_OBJECTS = new Message("No collection attribute found in the template for indexed column {0} in {1}.");
    public static final Message NO_COLUMN_DEFINITION_FOUND_IN_TEMPLATE_FOR_OBJECTS = new Message("No column definition found in the template for {0} in {1}.");
    public static final Message NO_FILES_FOUND_ON_THE_GIVEN_BATCH_UPLOAD_FILE_PATH = new Message("No files found on the given batch upload file path.");
    public static final Message NO_FILES_HAVE_BEEN_UPLOADED = new Message("No files have been uploaded");
    public static final Message NO_FORMATTING = new Message("No Formatting");
    public static final Message NO_INDEXING_IS_FOUND_IN_THE_SPREADSHEET_FOR_THE_COLLECTION_ATTRIBUTE_OBJECTS = new Message("No indexing is found in the spreadsheet for the collection attribute {0} in {1}.");
    public static final Message NO_KEY_COLUMNS_FOUND_ON_TABLEMAPPING = new Message("No key columns found on {0}.");
    public static final Message NO_LABEL = new Message("No Label");
    /**
     * args("users") shows "No matching users were found.".
     */
    public static final Message NO_MATCHING_IBJECT_WERE_FOUND = new Message("No matching {0} were found.");
    /**
     * args("Role") shows "No Role found.".
     */
    public static final Message NO_OBJECT_FOUND = new Message("No {0} found.");
    public static final Message NO_PRIMARY_GROUP_CHOSEN = new Message("No Primary Group Chosen");
    public static final Message NO_PROCESS_STEPS_FOUND_TO_RESUME = new Message("No process steps found to resume.");
    public static final Message NO_QUERY_SET_ON_TABLE = new Message("No query set on table");
    public static final Message NO_RECORDS_FOUND = new Message("No Records Found");
    /**
     * args("Role", "Admins") shows "No Role found with name Admins.".
     */
    public static final Message NO_RELATED_OBJECTS_FOUND = new Message("No {0} found with name {1}.");
    public static final Message NO_RESULTS_RETURNED = new Message("No Results Returned");
    public static final Message NO_RUNTIME_PARAMETER_SELECTED = new Message("No Runtime Parameter Selected");
    public static final Message NO_USER_TO_ASSIGN_TASK_TO = new Message("No user to assign task to.");
    public static final Message NO_VALUE_SPECIFIED_FOR_REQUIRED_PARAMETER_OBJECTS = new Message("No value specified for required parameter {0}.");
    public static final Message NO_VALUE_TO_SELECT = new Message("No Value to Select");
    public static final Message NO_WORKFLOWS_HAVE_BEEN_CREATED_FOR_THIS_OBJECT = new Message("No workflows have been created for this {0}.");
    public static final Message NUMBER_OF_DAYS_MUST_BE_GREATER_OR_EQUAL_TO_ZERO = new Message("Number of days must be greater or equal to zero.");
    public static final Message NUMERIC = new Message("Numeric");
    public static final Message NUMERIC_PRECISION_MUST_BE_LESS_THAN_SIZE = new Message("Numeric precision must be less than size.");
    public static final Message NUMERIC_SIZE_MUST_BE_LESS_THAN = new Message("Numeric size must be less than.");
    /**
     * The slash is plain text; the whole "N/A" is looked up as one pattern.
     */
    public static final Message N_A = new Message("N/A");
    /**
     * args("Form", "BaseForm") shows "Form does not match with implementation class name
     * BaseForm.".
     */
    public static final Message OBJECT0_DOES_NOT_MATCH_WITH_IMPLEMENTATION_CLASS_NAME_OBJECT1 = new Message("{0} does not match with implementation class name {1}.");
    public static final Message OBJECT_CANNOT_BE_IN_THE_PAST = new Message("{0} cannot be in the past.");
    public static final Message OBJECT_CREATED = new Message("{0} created");
    public static final Message OBJECT_CREATED_SUCCESSFULLY = new Message("{0} created successfully.");
    public static final Message OBJECT_DEFINITIONS = new Message("{0} Definitions");
    public static final Message OBJECT_DELETED = new Message("{0} deleted");
    public static final Message OBJECT_INFO = new Message("{0} Info");
    public static final Message OBJECT_IS_NOT_A_VALID_EXCHANGE_RATE = new Message("{0} is not a valid exchange rate.");
    /**
     * OBJECT_IS_NULL.args("Source") shows "Source is null."; without args the user would see "{0}
     * is null.".
     */
    public static final Message OBJECT_IS_NULL = new Message("{0} is null.");
    public static final Message OBJECT_IS_OPEN = new Message("The {0} is open.");
    public static final Message OBJECT_IS_REQUIRED_FIELD = new Message("{0} is a required field.");
    public static final Message OBJECT_PARAMETERS = new Message("{0} Parameters");
    public static final Message OBJECT_SMALL_O = new Message("object");
    public static final Message OBJECT_UPDATED = new Message("{0} updated");
    public static final Message OBJECT_UPDATED_SUCCESSFULLY = new Message("{0} updated successfully.");
    public static final Message OCTOBER = new Message("October");
    public static final Message OK = new Message("Ok");
    public static final Message ONE_OR_MORE_ERRORS_OCCURRED_WHILE_ATTEMPTING_TO_OBJECTS = new Message("One or more errors occurred while attempting to process the objects.");
    /**
     * args("rows", "timeout") shows "One or more rows could not be saved: timeout".
     */
    public static final Message ONE_OR_MORE_OBJECTS = new Message("One or more {0} could not be saved: {1}");
    public static final Message ONLY_FIRST_LEVEL_COLLECTIONS_ARE_SUPPORTED = new Message("Only first level collections are supported.");
    public static final Message ONLY_ONE_FILE_MAY_BE_UPLOADED = new Message("Only one file may be uploaded.");
    public static final Message ONLY_ONE_SELECT_STATEMENT_CAN_BE_EXECUTED_FROM_HERE = new Message("Only one select statement can be executed from here.");
    /**
     * args("Logs") shows "Only system administrators are allowed to access Logs.".
     */
    public static final Message ONLY_SYSTEM_ADMINISTRATORS_ARE_ALLOWED = new Message("Only system administrators are allowed to access {0}.");
    public static final Message ONLY_USER_TASK_EXECUTE_JOB_OR_PAUSE_STEPS_SHOULD_OBJECTS = new Message("Only User Task, Execute Job or Pause steps should be linked here.");
    public static final Message ONLY_USER_TASK_JOB_OR_PAUSE_STEPS_SHOULD_OBJECTS = new Message("Only User Task, Job or Pause steps should be linked here.");
    public static final Message ON_HOLD = new Message("On Hold");
    public static final Message OPERATION = new Message("Operation");
    public static final Message OPERATION_OBJECT = new Message("Operation: {0}");
    public static final Message OPERATOR = new Message("Operator");
    public static final Message OPERATOR_SUM = new Message("Sum");
    public static final Message OPTIONS = new Message("Options");
    public static final Message OR = new Message("Or");
    public static final Message ORDER_BY = new Message("Order By");
    public static final Message OTHER = new Message("Other");
    public static final Message OUTBOX = new Message("Outbox");
    public static final Message OWNER = new Message("Owner");
    /**
     * Three numbers in order: args(1, 20, 57) shows "1 - 20 of 57", and a translation can reorder
     * them.
     */
    public static final Message PAGING_ROW_COUNTS = new Message("{0} - {1} of {2}");
    public static final Message PARAMETERS = new Message("Parameters");
    public static final Message PARENT = new Message("Parent");
    public static final Message PARSER = new Message("Parser");
    public static final Message PASSWORD = new Message("Password");
    public static final Message PASSWORD_CHANGED = new Message("Password Changed");
    public static final Message PASSWORD_COULD_NOT_BE_RESET_OBJECTS = new Message("The password could not be reset.");
    /**
     * args(8) shows "Password must be at least 8 characters long.".
     */
    public static final Message PASSWORD_MUST_BE_AT_LEAST_OBJECTS = new Message("Password must be at least {0} characters long.");
    public static final Message PASSWORD_REUSE_COUNTER = new Message("Password Reuse Counter");
    /**
     * The 0 and the 24 are plain text, not placeholders.
     */
    public static final Message PASSWORD_REUSE_COUNTER_VALUE_SHOULD_BE_WITHIN_OBJECTS = new Message("The password reuse counter value should be within 0 and 24.");
    public static final Message PATH_TO_THE_FILE_TO_BE_ATTACHED = new Message("Path to the file to be attached.");
    public static final Message PATH_TO_THE_LOCATION_OF_THE_FEED_FILE = new Message("Path to the location of the feed file.");
    public static final Message PERCENT_NOT_ALLOWED_IN_VALUE = new Message("Percent not allowed in value");
    public static final Message PERFORMANCE = new Message("Performance");
    public static final Message PHONE = new Message("Phone");
    public static final Message PHONE_NUMBERS = new Message("Phone Numbers");
    public static final Message PIE_CHART = new Message("Pie Chart");
    public static final Message PLEASE_ADD_FILES_OF_FORMAT_CAR_COMPONENT_ARCHIVE_OR_XML = new Message("Please add files of format .car (component archive) or .xml.");
    public static final Message PLEASE_ADD_FILES_OF_FORMAT_CAR_COMPONENT_ARCHIVE_OR_XML_ONLY = new Message("Please add files of format .car (component archive) or .xml only.");
    public static final Message PLEASE_CHECK_JOB_SERVER_IT_S_DOWN = new Message("Please check the job server; it's down.");
    public static final Message PLEASE_CHOOSE_AN_ATTRIBUTE_THAT_GOVERNS_THE_FILE_PATH = new Message("Please choose an attribute that governs the file path.");
    public static final Message PLEASE_ENTER_A_VALID_AREA_CODE_LENGTH = new Message("Please enter a valid area code length.");
    public static final Message PLEASE_ENTER_A_VALID_EMAIL_ADDRESS = new Message("Please enter a valid email address.");
    public static final Message PLEASE_ENTER_A_VALID_NAME = new Message("Please enter a valid name");
    public static final Message PLEASE_ENTER_A_VALID_NUMBER = new Message("Please enter a valid number");
    public static final Message PLEASE_ENTER_A_VALUE = new Message("Please Enter a Value");
    public static final Message PLEASE_ENTER_COMMENTS = new Message("Please Enter Comments");
    /**
     * Takes the date format itself as {0}; the text does not contain the MM_DD_YYYY of the name.
     */
    public static final Message PLEASE_ENTER_IN_FORMAT_MM_DD_YYYY = new Message("Please enter in format {0}");
    public static final Message PLEASE_MAKE_SURE_THAT_FIRST_ROW_OF_FILE_IS_A_VALID_HEADER_ROW = new Message("Please make sure that first row of file is a valid header row.");
    public static final Message PLEASE_NOTE_THAT_THIS_ATTRIBUTE_WILL_BE_RECREATED_AUTOMATICALLY_UPON_THE_NEXT_SERVER_RESTART = new Message("Please note that this attribute will be recreated automatically upon the next server restart.");
    public static final Message PLEASE_OPEN_UP_A_WINDOW_FIRST = new Message("Please open up a window first.");
    public static final Message PLEASE_SELECT = new Message("Please Select");
    public static final Message PLEASE_SELECT_AN_ATTRIBUTE_TO_ORDER_BY = new Message("Please select an attribute to order by.");
    public static final Message PLEASE_SELECT_AT_LEAST_ONE_COMPONENT = new Message("Please select at least one component.");
    public static final Message PLEASE_SELECT_AT_LEAST_ONE_SUBSCRIBED_USER = new Message("Please select at least one subscribed user.");
    public static final Message PLEASE_SELECT_A_FILE = new Message("Please Select a File");
    public static final Message PLEASE_SELECT_A_REPORT = new Message("Please Select a Report");
    public static final Message PLEASE_SELECT_A_ROW = new Message("Please Select a Row");
    public static final Message PLEASE_SELECT_A_SINGLE_ROW = new Message("Please select a single row");
    public static final Message PLEASE_SELECT_A_VALUE = new Message("Please Select a Value");
    public static final Message PLEASE_SELECT_ONLY_ONE_FILE = new Message("Please select only one file");
    public static final Message PLEASE_SELECT_THE_BUSINESS_OBJECT_TO_UPLOAD_DATA_FOR = new Message("Please select the business object to upload data for.");
    public static final Message PLEASE_SPECIFY_CLASS_NAME_TO_PROVIDE_EDIT_IMPLEMENTATION = new Message("Please specify class name to provide edit implementation.");
    public static final Message PLEASE_SPECIFY_FILE_PATH_VIA_CONFIGURATION = new Message("Please specify file path via configuration.");
    public static final Message PLEASE_SPECIFY_THE_LINK_TEXT_FOR_THIS_BOOKMARK = new Message("Please specify the link text for this bookmark.");
    public static final Message PLEASE_UPLOAD_ONE_DATA_FILE = new Message("Please upload one data file");
    public static final Message POINT_OF_CONTACT = new Message("Point of Contact");
    public static final Message POP = new Message("Pop");
    public static final Message PORT = new Message("Port");
    public static final Message POSTAL_CODE = new Message("Postal Code");
    public static final Message PRECEDING_ACTIVITY = new Message("Preceding Activity");
    public static final Message PRECISION = new Message("Precision");
    public static final Message PRECISION_MUST_NOT_BE_NEGATIVE = new Message("Precision must not be negative");
    public static final Message PREFERENCES = new Message("Preferences");
    public static final Message PREVIEW = new Message("Preview");
    public static final Message PREVIOUS = new Message("Previous");
    public static final Message PREVIOUS_STATE = new Message("Previous State");
    public static final Message PRIMARY_KEY = new Message("Primary Key");
    public static final Message PRIVACY_NOTICE = new Message("Privacy Notice");
    public static final Message PROCESS = new Message("Process");
    public static final Message PROCESS_INFO = new Message("Process Info");
    /**
     * args("invoice") shows "The process was set to failed because the invoice was deleted.".
     */
    public static final Message PROCESS_WAS_SET_TO_FAILD_BECAUSE_THE_0_WAS_DELETED = new Message("The process was set to failed because the {0} was deleted.");
    public static final Message PROCESS_WORKFLOW_IS_NOT_ACTIVE = new Message("Process workflow is not active");
    public static final Message PROJECT = new Message("Project");
    public static final Message PROJECT_DETAILS = new Message("Project Details");
    public static final Message PROPERTIES = new Message("Properties");
    public static final Message PROPERTIES_UPDATED = new Message("Properties Updated");
    public static final Message PROPERTIES_UPDATED_SUCCESSFULLY = new Message("Properties Updated Successfully");
    public static final Message PROPERTY = new Message("Property");
    public static final Message PROPERTY_INFO = new Message("Property Info");
    /**
     * No placeholders, so the property's name or label is not part of the shown text; the same
     * holds for the server restart text below.
     */
    public static final Message PROPERTY_LABEL_REQUIRES_JOB_SERVER_RESTART_TO_TAKE_EFFECT = new Message("This property requires a job server restart to take effect.");
    public static final Message PROPERTY_NAME_PREFIX = new Message("Property Name Prefix");
    public static final Message PROPERTY_NAME_REQUIRES_APPLICATION_SERVER_RESTART_TO_TAKE_EFFECT = new Message("This property requires an application server restart to take effect.");
    public static final Message PROPERTY_NAME_SUFFIX = new Message("Property Name Suffix");
    public static final Message PROVIDE_THE_JAVA_CODE_THAT_WILL_BE_USED_WHEN_THE_VALUE_OF_THIS_ATTRIBUTE_IS_SET = new Message("Provide the java code that will be used when the value of this attribute is set.");
    public static final Message PROVIDE_THE_JAVA_CODE_THAT_WILL_RETURN_THE_DISPLAY_VALUE_THAT_SHOULD_BE_USED_FOR_INSTANCES_OF_THIS_OBJECT = new Message("Provide the java code that will return the display value that should be used for instances of this object.");
    public static final Message PROVIDE_THE_JAVA_CODE_THAT_WILL_RETURN_THE_DISPLAY_VALUE_THAT_SHOULD_BE_USED_WHEN_THIS_OBJECT_IS_DISPLAYED_IN_A_TREE = new Message("Provide the java code that will return the display value that should be used when this object is displayed in a tree.");
    public static final Message PROVIDE_THE_JAVA_CODE_THAT_WILL_RETURN_THE_VALUE_OF_THIS_ATTRIBUTE = new Message("Provide the java code that will return the value of this attribute.");
    public static final Message PUBLISHED_RMSHOME_FOR = new Message("Published Home for");
    public static final Message PURGE_NOW = new Message("Purge Now");
    public static final Message PURGE_UTILITY = new Message("Purge Utility");
    public static final Message PURGING_IN_PROGRESS_YOU_WILL_BE_NOTIFIED_WHEN_ALL_RECORDS_HAVE_BEEN_PURGED = new Message("Purging in progress you will be notified when all records have been purged.");
    public static final Message PURGING_OBJECT_IN_PROGRESS = new Message("Purging Object in Progress");
    public static final Message QUANTITY = new Message("Quantity");
    public static final Message QUERIES = new Message("Queries");
    public static final Message QUERY = new Message("Query");
    public static final Message QUERY_MUST_BE_SPECIFIED = new Message("Query Must be Specified");
    /**
     * args("Start Date") shows "Query prompt Start Date must be specified.".
     */
    public static final Message QUERY_PROMPT_MUST_BE_SPECIFIED_OBJECTS = new Message("Query prompt {0} must be specified.");
    public static final Message QUERY_PROMPT_OBJECTS = new Message("Query Prompt: {0}");
    public static final Message RECENTLY_VIEWED_WORKFLOWS = new Message("Recently Viewed Workflows");
    public static final Message RECURRING = new Message("Recurring");
    public static final Message REFERENCE_DETAILS = new Message("Reference Details");
    public static final Message REFRESH = new Message("Refresh");
    public static final Message REJECT = new Message("Reject");
    public static final Message RELATED_DATA = new Message("Related Data");
    public static final Message RELATED_OBJECT = new Message("Related Object");
    public static final Message RELATED_VALUE = new Message("Related {0}");
    public static final Message RELEVANT_DATA = new Message("Relevant Data");
    public static final Message RELOAD = new Message("Reload");
    public static final Message RELOADS_METADATA_DUE_TO_MAPPING_CHANGES = new Message("Reloads metadata due to mapping changes.");
    public static final Message RELOAD_BATCH = new Message("Reload Batch");
    public static final Message RELOAD_METADATA = new Message("Reload Metadata");
    public static final Message REMOVE = new Message("Remove");
    public static final Message REMOVE_ALL = new Message("Remove All");
    public static final Message REMOVE_THE_SELECTED_OBJECT = new Message("Remove the selected {0}");
    public static final Message REMOVE_USERS = new Message("Remove Users");
    public static final Message REMOVE_USER_S_FROM_THIS_GROUP = new Message("Remove user(s) from this group");
    public static final Message REMOVE_USER_S_FROM_THIS_GROUP_ROLE = new Message("Remove user(s) from this group role.");
    public static final Message REMOVE_USER_S_FROM_THIS_ROLE = new Message("Remove user(s) from this role");
    public static final Message REORDER = new Message("Reorder");
    public static final Message REORDER_BATCH_UPLOAD_COLUMNS = new Message("Reorder Batch Upload Columns");
    public static final Message REORDER_COLUMNS = new Message("Reorder Columns");
    public static final Message REORDER_FIELDS = new Message("Reorder Fields");
    public static final Message REORDER_GROUPS = new Message("Reorder Groups");
    public static final Message REPLACE_AN_EXISTING_ACTIVE_WORKFLOW_WITH_THIS_ONE = new Message("Replace an existing active workflow with this one.");
    public static final Message REPORT = new Message("Report");
    public static final Message REPORTING = new Message("Reporting");
    public static final Message REPORTS = new Message("Reports");
    public static final Message REPORT_CRITERIA = new Message("Report Criteria");
    public static final Message REPORT_SAVED = new Message("Report Saved");
    public static final Message REPORT_SUBSCRIPTION_DETAILS = new Message("Report Subscription Details");
    public static final Message REPORT_SUBSCRIPTION_JOB = new Message("Report Subscription Job");
    public static final Message REPORT_SUBSCRIPTION_PARAMETERS = new Message("Report Subscription Parameters");
    public static final Message REPORT_WAS_SAVED_SUCCESSFULLY = new Message("Report Was Saved Successfully");
    public static final Message REQUESTED_DUE_DATE = new Message("Requested Due Date");
    public static final Message REQUIRED = new Message("Required");
    public static final Message REQUIRED_FIELDS_ARE_MISSING = new Message("Required Fields Are Missing");
    public static final Message REQUIRES_EXPLICIT_ACKNOWLEDGEMENT = new Message("Requires Explicit Acknowledgement");
    public static final Message RESEND = new Message("Resend");
    public static final Message RESEND_E_MAIL = new Message("Resend E-mail");
    public static final Message RESEND_LATER = new Message("Resend Later");
    public static final Message RESEND_NOW = new Message("Resend Now");
    public static final Message RESEND_THE_SELECTED_EMAIL_S = new Message("Resend the Selected Email(s)");
    public static final Message RESET = new Message("Reset");
    public static final Message RESET_PASSWORD = new Message("Reset Password");
    public static final Message RESET_RESULTS = new Message("Reset Results");
    public static final Message RESULTS = new Message("Results");
    public static final Message REVERT = new Message("Revert");
    public static final Message REVERT_ALL_ATTRIBUTES_BACK_TO_THEIR_BASE_CONFIGURATION = new Message("Revert all attributes back to their base configuration.");
    public static final Message REVERT_ALL_BUSINESS_OBJECTS_BACK_TO_THEIR_BASE_CONFIGURATION = new Message("Revert all business objects back to their base configuration.");
    public static final Message REVERT_ALL_FORMS_BACK_TO_THEIR_BASE_CONFIGURATION_DELETES_ANY_FORMS_YOU_HAVE_ADDED = new Message("Revert all forms back to their base configuration deletes any forms you have added.");
    public static final Message REVERT_ALL_MODULES_BACK_TO_THEIR_BASE_CONFIGURATION = new Message("Revert all modules back to their base configuration.");
    public static final Message REVERT_ALL_TABLES_BACK_TO_THEIR_BASE_CONFIGURATION_DELETES_ANY_TABLES_YOU_HAVE_ADDED = new Message("Revert all tables back to their base configuration deletes any tables you have added.");
    public static final Message REVERT_ATTRIBUTE = new Message("Revert Attribute");
    public static final Message REVERT_CHANGES = new Message("Revert Changes");
    public static final Message REVERT_COLUMN = new Message("Revert Column");
    public static final Message REVERT_CONTROL = new Message("Revert Control");
    public static final Message REVERT_DATA_ACTION = new Message("Revert Data Action");
    public static final Message REVERT_FORM = new Message("Revert Form");
    public static final Message REVERT_MODULE = new Message("Revert Module");
    public static final Message REVERT_OBJECT = new Message("Revert {0}");
    public static final Message REVERT_QUERIES = new Message("Revert Queries");
    public static final Message REVERT_QUERY = new Message("Revert Query");
    public static final Message REVERT_RECURSIVELY = new Message("Revert Recursively");
    public static final Message REVERT_ROW_LEVEL_SECURITY = new Message("Revert Row Level Security");
    public static final Message REVERT_SECURITY = new Message("Revert Security");
    public static final Message REVERT_SELECTION_CRITERIA_I_E_THE_WHEN_TO_USE_CRITERIA_ONLY = new Message("Revert selection criteria (i.e. the \"When to use\" criteria) only");
    public static final Message REVERT_SETTINGS_IN_THIS_PROPERTY_SHEET_ONLY = new Message("Revert settings in this property sheet only.");
    public static final Message REVERT_SETTINGS_ON_THIS_SCREEN_ONLY = new Message("Revert settings on this screen only.");
    public static final Message REVERT_TABLE = new Message("Revert Table");
    public static final Message REVERT_THIS_BUSINESS_OBJECT_BACK_TO_ITS_BASE_CONFIGURATION = new Message("Revert this business object back to its base configuration.");
    public static final Message REVERT_THIS_CONTROL_GROUP_AND_CONTAINED_FIELDS_BACK_TO_ITS_BASE_CONFIGURATION = new Message("Revert this control group and contained fields back to its base configuration.");
    public static final Message REVIEW_OBJECT = new Message("Review {0}");
    public static final Message ROLE = new Message("Role");
    public static final Message ROLES = new Message("Roles");
    public static final Message ROLE_NAME = new Message("Role Name");
    public static final Message ROOT_ELEMENT_SHOULD_BE_XML_COMPONENTS = new Message("Root element should be {0}.");
    public static final Message RUNNING_JOBS = new Message("Running Jobs");
    public static final Message RUNS_THE_BATCH_UPLOAD_UTILITY_TO_UPLOAD_DATA = new Message("Runs the batch upload utility to upload data.");
    public static final Message RUNS_THE_REPORT_SUBSCRIPTION_JOB = new Message("Runs the report subscription job");
    public static final Message RUN_REPORT = new Message("Run Report");
    public static final Message RUN_REPORT_AND_HIDE = new Message("Run Report and Hide");
    public static final Message SAML = new Message("SAML");
    public static final Message SAMPLE = new Message("Sample");
    public static final Message SATURDAY = new Message("Saturday");
    public static final Message SAVE = new Message("Save");
    public static final Message SAVE_AS = new Message("Save as");
    public static final Message SAVE_OBJECT_AS_A_TEMPLATE = new Message("Save object as a template");
    public static final Message SAVE_REPORT = new Message("Save Report");
    public static final Message SCHEDULE = new Message("Schedule");
    public static final Message SCHEDULED_JOBS = new Message("Scheduled Jobs");
    public static final Message SEARCH = new Message("Search");
    public static final Message SEARCH_COLON_OBJECT = new Message("Search: {0}");
    public static final Message SEARCH_ERROR = new Message("Search Error");
    public static final Message SEARCH_FOR_RECORDS = new Message("Search for Records");
    public static final Message SECURITY = new Message("Security");
    public static final Message SECURITY_LOWER_CASE = new Message("security");
    public static final Message SELECT = new Message("Select");
    public static final Message SELECTED_ATTRIBUTE_REQUIRES_POPUP_LIST_OR_DROPDOWN_AS_CONTROL_TYPE = new Message("Selected attribute requires popup list or dropdown as control type.");
    public static final Message SELECTED_E_MAIL_S_HAVE_BEEN_RESUBMITTED_FOR_DELIVERY = new Message("Selected e-mail s have been resubmitted for delivery.");
    public static final Message SELECTED_OBJECTS = new Message("Selected {0}");
    /**
     * args(500) shows "Selection limit of 500 rows exceeded.".
     */
    public static final Message SELECTION_LIMIT_EXCEEDED = new Message("Selection limit of {0} rows exceeded.");
    /**
     * args("Date", "Chart") shows "Selection of Date is not supported for Chart.".
     */
    public static final Message SELECTION_OF_OBJECT_IS_NOT_SUPPORTED = new Message("Selection of {0} is not supported for {1}.");
    public static final Message SELECT_ALL = new Message("Select All");
    public static final Message SELECT_ATTRIBUTE = new Message("Select Attribute");
    public static final Message SELECT_ATTRIBUTES = new Message("Select Attributes");
    public static final Message SELECT_CONTACT = new Message("Select Contact");
    public static final Message SELECT_DESELECT_ALL = new Message("Select Deselect All");
    public static final Message SELECT_OBJECTS = new Message("Select {0}");
    public static final Message SELECT_USER = new Message("Select User");
    public static final Message SELECT_VARIABLE = new Message("Select Variable");
    public static final Message SEND = new Message("Send");
    public static final Message SEND_AN_E_MAIL_WHEN_A_NEW_INBOX_ITEM_ARRIVES = new Message("Send an e-mail when a new inbox item arrives.");
    public static final Message SEND_E_MAIL = new Message("Send E-mail");
    public static final Message SEND_MAIL_AS = new Message("Send Mail as");
    public static final Message SEND_TEXT_AS = new Message("Send Text as");
    public static final Message SEND_TO_A_COLLEAGUE = new Message("Send to a Colleague");
    public static final Message SEND_TO_SUPPORT = new Message("Send to Support");
    public static final Message SENT_ITEMS = new Message("Sent Items");
    public static final Message SEPTEMBER = new Message("September");
    public static final Message SEQUENCE_GENERATOR_VALUE = new Message("Sequence Generator Value");
    public static final Message SERVER = new Message("Server");
    public static final Message SESSION_EXPIRED = new Message("Session Expired");
    public static final Message SET = new Message("Set");
    public static final Message SETTER_IMPLEMENTATION = new Message("Setter Implementation");
    public static final Message SHARED_REPORTS = new Message("Shared Reports");
    public static final Message SHOULD_FAIL = new Message("Should Fail");
    /**
     * A single ">" sign, translatable like any other text.
     */
    public static final Message SIGN_MORE = new Message(">");
    public static final Message SINCE_CERTIFICATE_IS_NOT_EMBEDDED_WITH_SAML_PLEASE_PROVIDE_KEYSTORE_LOCATION_AND_PASSWORD = new Message("Since certificate is not embedded with saml please provide keystore location and password.");
    public static final Message SINGLE_SIGN_ON = new Message("Single Sign on");
    public static final Message SIZE = new Message("Size");
    public static final Message SIZE_MUST_BE_GREATER_THAN_ZERO = new Message("Size must be greater than zero.");
    public static final Message SIZE_MUST_BE_LESS_THAN_OR_EQUAL_TO_4000 = new Message("Size must be less than or equal to 4000.");
    public static final Message SKIN = new Message("Skin");
    /**
     * The argument is shown inside the quote marks: args(SHOULD_FAIL) puts "Should Fail",
     * translated, between them.
     */
    public static final Message SLEEPS_WHATEVER_TIME_HAS_BEEN_SPECIFIED_AND_THEN_EITHER_OBJECTS = new Message("Sleeps whatever time has been specified and then either succeeds or fails, as set by \"{0}\".");
    public static final Message SLEEP_FOR = new Message("Sleep for");
    /**
     * args("order") shows "Some of the underlying dependent objects of this order got deleted.
     * ...".
     */
    public static final Message SOME_OF_THE_UNDERLYING_DEPENDENT_OBJECTS_GOT_DELETED_CLOSE_FORM = new Message("Some of the underlying dependent objects of this {0} got deleted. Please close the form and open it again.");
    public static final Message SORRY_ALTHOUGH_HAS_PERMISSION_TO_VIEW_OBJECTS = new Message("Sorry, although you have permission to view these objects, this view is not available.");
    public static final Message SORRY_BUT_THIS_IS_A_BASE_OBJECT_AND_CAN_NOT_BE_DELETED = new Message("Sorry, but this is a base {0} and can not be deleted.");
    public static final Message SORRY_CAN_T_CREATE_A_PIE_CHART_USING_THOSE_ATTRIBUTES = new Message("Sorry can't create a pie chart using those attributes.");
    /**
     * args(10000) shows "Sorry, downloads are limited to a maximum of 10000 rows.", with the
     * digits not grouped.
     */
    public static final Message SORRY_DOWNLOADS_ARE_LIMITED_TO_MAXIMUM_OF_OBJECT_ROWS = new Message("Sorry, downloads are limited to a maximum of {0} rows.");
    public static final Message SORRY_DOWNLOADS_ARE_NOT_ALLOWED_ON_THIS = new Message("Sorry, downloads are not allowed on this {0}.");
    public static final Message SORRY_HAS_NOT_BEEN_GRANTED_PERMISSION_TO_VIEW_OBJECTS = new Message("Sorry, you have not been granted permission to view these objects.");
    public static final Message SORRY_MAPPING_TO_COMPOSITE_KEY_TABLES_SUCH_AS_THIS_ONE_ARE_NOT_ALLOWED_AT_THIS_TIME = new Message("Sorry mapping to composite key tables such as this one are not allowed at this time.");
    public static final Message SORRY_THE_VARIABLE_IS_A_BUILTIN_VARIABLE_AND_CAN_NOT_BE_REMOVED = new Message("Sorry the variable is a builtin variable and can not be removed.");
    public static final Message SORRY_THE_VARIABLE_IS_IN_USE_PLEASE_REMOVE_ALL_USES_OF_THIS_VARIABLE_BEFORE_DELETING = new Message("Sorry the variable is in use please remove all uses of this variable before deleting.");
    public static final Message SORRY_THIS_FEATURE_IS_UNAVAILABLE_FROM_THIS_VIEW = new Message("Sorry this feature is unavailable from this view.");
    public static final Message SORRY_THIS_KIND_OF_WINDOW_CAN_T_BE_SAVED_AS_A_FAVORITE = new Message("Sorry this kind of window can't be saved as a favorite.");
    /**
     * Two arguments, in order what is being uploaded and then what is being viewed.
     */
    public static final Message SORRY_YOU_CAN_NOT_BATCH_UPLOAD_WHILE_VIEWING_ALL_DATASETS = new Message("Sorry, you can not batch upload {0} while viewing all {1}.");
    public static final Message SORT = new Message("Sort");
    public static final Message SOURCE_IS_NOT_PRESENT = new Message("Source is Not Present");
    public static final Message SOURCE_IS_NULL = new Message("Source is Null");
    public static final Message SOURCE_OBJECTS = new Message("Source {0}");
    public static final Message SOURCE_VARIABLE_ALREADY_CONTAINS_A_SOURCE_VARIABLE = new Message("Source variable already contains a source variable.");
    public static final Message SPECIFIES_THE_NUMBER_OF_GENERATIONS_PASSWORD_CANNOT_BE_REUSED_IF = new Message("Specifies the number of generations password cannot be reused if.");
    public static final Message SPECIFY_IF_LOGICALLY_DELETED_OBJECTS_SHOULD_BE_IGNORED = new Message("Specify if logically deleted objects should be ignored");
    public static final Message SPECIFY_WHAT_KIND_OF_BUSINESS_OBJECT_TO_PURGE = new Message("Specify what kind of business object to purge.");
    public static final Message SPECIFY_WHAT_KIND_OF_BUSINESS_OBJECT_TO_UPDATE = new Message("Specify what kind of business object to update.");
    public static final Message SPECIFY_WHAT_NAME_DATA_SHOULD_BE_UPDATED = new Message("Specify what {0} data should be updated");
    public static final Message SPECIFY_WHICH_PLURAL_SHOULD_BE_UPDATED = new Message("Specify which {0} should be updated");
    public static final Message SPECIFY_WHICH_RECORDS_TO_PURGE = new Message("Specify which records to purge");
    public static final Message SQL = new Message("SQL");
    public static final Message SQL_BASED_QUERY = new Message("Sql Based Query");
    public static final Message SSO_ADAPTER = new Message("SSO Adapter");
    public static final Message SSO_MESSAGE = new Message("SSO Message");
    public static final Message STACK_TRACE = new Message("Stack Trace");
    public static final Message START = new Message("Start");
    public static final Message STARTED = new Message("Started");
    public static final Message START_BATCH_UPLOAD_NOW = new Message("Start Batch Upload Now");
    public static final Message START_DATE_CANNOT_BE_BEFORE_TODAY_S_DATE = new Message("Start date cannot be before today's date.");
    public static final Message START_NOW = new Message("Start Now");
    public static final Message STATE = new Message("State");
    public static final Message STATUS = new Message("Status");
    public static final Message STEP_COMPLETED_SUCCESSFULLY_OBJECTS = new Message("Step {0} completed successfully.");
    public static final Message STEP_INFO = new Message("Step Info");
    public static final Message STEP_RESULTS_OBJECTS = new Message("Step {0} results: {1}");
    public static final Message STOP = new Message("Stop");
    public static final Message STOPPED = new Message("Stopped");
    public static final Message STOPPED_JOBS = new Message("Stopped Jobs");
    public static final Message STOPPING_AN_ACTIVE_PROCESS_WILL_CAUSE = new Message("Stopping an active process will cause.");
    public static final Message STOPPING_AN_ACTIVE_WORKFLOW_WILL_CAUSE = new Message("Stopping an active workflow will cause.");
    public static final Message STOPPING_JOBS = new Message("Stopping Jobs");
    public static final Message STOP_JOB_S = new Message("Stop Job(s)");
    public static final Message STOP_PROCESS_ON_FAILURE = new Message("Stop Process on Failure");
    public static final Message STOP_PROCESS_S = new Message("Stop Process(s)");
    public static final Message STOP_REQUESTED_BY_USER = new Message("Stop Requested by User");
    public static final Message STOP_THE_JOB = new Message("Stop the Job");
    public static final Message STOP_WORKFLOW_S = new Message("Stop Workflow(s)");
    public static final Message STYLE = new Message("Style");
    public static final Message SUBJECT = new Message("Subject");
    public static final Message SUBJECT_IS_MISSING = new Message("Subject is Missing");
    public static final Message SUBJECT_OF_THE_EMAIL = new Message("Subject of the Email");
    public static final Message SUBMIT = new Message("Submit");
    public static final Message SUBSCRIBERS = new Message("Subscribers");
    public static final Message SUCCESS = new Message("Success");
    public static final Message SUCCESSFUL_UPLOADS = new Message("Successful Uploads");
    public static final Message SUNDAY = new Message("Sunday");
    public static final Message SUPPRESS_INBOX_ENTITY_LINK = new Message("Suppress Inbox Entity Link");
    public static final Message SUSPEND_USER = new Message("Suspend User");
    public static final Message SYSTEM = new Message("System");
    public static final Message SYSTEM_ADMINISTRATION = new Message("System Administration");
    public static final Message SYSTEM_ERROR = new Message("System Error");
    public static final Message SYSTEM_LOG = new Message("System Log");
    public static final Message SYSTEM_TIME = new Message("System Time");
    public static final Message TABLE = new Message("Table");
    /**
     * args("ORDERS") shows "Table ORDERS not found. If the table was recently added, restart the
     * application server.".
     */
    public static final Message TABLE_FOREIGNTABLE_NOT_FOUND_IF_TABLE_WAS_RECENTLY_ADDED_RESTART_APPLICATION_SERVER = new Message("Table {0} not found. If the table was recently added, restart the application server.");
    public static final Message TABLE_MAPPING_CHANGED = new Message("Table Mapping Changed");
    public static final Message TABLE_NAME = new Message("Table Name");
    public static final Message TABLE_QUERIES = new Message("{0} Queries");
    public static final Message TABULAR = new Message("Tabular");
    public static final Message TARGET = new Message("Target");
    public static final Message TASK = new Message("Task");
    public static final Message TASK_DETAILS = new Message("Task Details");
    public static final Message TEMPLATE = new Message("Template");
    public static final Message TEMPLATE_CREATED_SUCCESSFULLY = new Message("Template Created Successfully");
    public static final Message TEMPLATE_WAS_SAVED_SUCCESSFULLY_AND_CAN_BE_FOUND_UNDER_THE_OBJECTS = new Message("The template was saved successfully and can be found under the templates.");
    /**
     * The "6.0" is plain text.
     */
    public static final Message TEST_6_0_JOB = new Message("Test 6.0 Job");
    public static final Message TEST_REPORT = new Message("Test Report");
    public static final Message TEXT = new Message("Text");
    public static final Message TEXT_JOB_FORCED_FAILURE_EXECUTED_UNDER_THE_CONTEXT_OF_CUSTOMER = new Message("Test job forced failure, executed under the context of customer {0}.");
    public static final Message THE = new Message("the");
    public static final Message THERE_ARE_NO_ROWS_TO_DOWNLOAD = new Message("There are no rows to download.");
    public static final Message THERE_WAS_AN_ERROR_READING_THE_CONDITION_ASSOCIATED_WITH_THIS_STEP = new Message("There was an error reading the condition associated with this step.");
    public static final Message THE_ABILITY_TO_VIEW_PLURAL_IS_DISABLED_BECAUSE_ABILITY_TO_VIEW_INVOICES_IS_DISABLED = new Message("The ability to view {0} is disabled because the ability to view invoices is disabled.");
    public static final Message THE_AMOUNT_OF_TIME_IN_MILLISECONDS_THAT_THE_TEST_JOB_SHOULD = new Message("The amount of time in milliseconds that the test job should.");
    public static final Message THE_BASE_CURRENCY_OF_THE_SYSTEM = new Message("The base currency of the system.");
    public static final Message THE_BATCH_UPLOAD_DEFINITION_THAT_NEEDS_TO_BE_EXECUTED = new Message("The batch upload definition that needs to be executed.");
    public static final Message THE_CURRENT_LIST_IS_MODIFIED_DO_YOU_WANT_TO_RESET_AND_SAVE = new Message("The current list is modified do you want to reset and save.");
    public static final Message THE_CURRENT_ROLE_HAS_NOT_BEEN_GRANTED_VIEW_PERMISSION_ON_OBJECTS_OF_TYPE = new Message("The current role has not been granted view permission on objects of type {0}.");
    public static final Message THE_CURRENT_ROLE_HAS_NOT_BEEN_GRANTED_VIEW_PERMISSION_ON_THE_SELECTED_ATTRIBUTE = new Message("The current role has not been granted view permission on the selected attribute.");
    public static final Message THE_EMAIL_ADDRESS_TO_USE_AS_THE_FROM_ADDRESS_FOR_EMAILS_SENT_BY_APPLICATION = new Message("The email address to use as the from address for emails sent by application.");
    public static final Message THE_EMAIL_ADDRESS_TO_USE_AS_THE_FROM_ADDRESS_FOR_TEXTS_SENT_BY_APPLICATION = new Message("The email address to use as the from address for texts sent by application.");
    public static final Message THE_FILE_NAME_IS_NOT_A_VALID_FILE_PLEASE_UPLOAD_VALID_EXCEL_TEXT_FILE = new Message("The file {0} is not a valid file. Please upload a valid Excel or text file.");
    public static final Message THE_FOLLOWING_BUILT_IN_VARIABLES_ARE_AVAILABLE_CONTROL_VALUE_OBJECT_AND_FORM = new Message("The following built in variables are available control value object and form.");
    public static final Message THE_FOLLOWING_RUNTIME_PARAMETERS_ARE_AVAILABLE_TO_USE_IN_THIS_EXPRESSION = new Message("The following runtime parameters are available to use in this expression.");
    public static final Message THE_FORM_NAME_CANNOT_BE_THE_SAME_PLEASE_ENTER_A_VALID_NAME = new Message("The form name cannot be the same please enter a valid name.");
    public static final Message THE_FULL_PATH_OF_BATCH_UPLOAD_FILE_RELATIVE_TO_RMSHOME = new Message("The full path of batch upload file relative to rmshome.");
    public static final Message THE_ID_OF_SCHEDULED_BATCH_UPLOAD_THAT_NEEDS_TO_BE_EXECUTED = new Message("The id of scheduled batch upload that needs to be executed.");
    public static final Message THE_IS_ALREADY_IN_USE = new Message("The {0} is already in use.");
    public static final Message THE_JOBS_HAVE_BEEN_FLAGGED_TO_BE_STOPPED_PLEASE_NOTE_THAT_SOME_RUNNING_JOBS_MAY_NOT_STOP_SUCCESSFULLY_PLEASE_CHECK_JOB_STATUS_AFTER_A_WHILE = new Message("The jobs have been flagged to be stopped please note that some running jobs may not stop successfully please check job status after a while.");
    public static final Message THE_NAME_GROUPNAME_ALREADY_EXISTS_PLEASE_ENTER_ANOTHER_NAME = new Message("The name {0} already exists. Please enter another name.");
    public static final Message THE_NUMBER_OF_DAYS_WORTH_OF_JOBS_TO_KEEP = new Message("The number of days worth of jobs to keep.");
    public static final Message THE_NUMBER_OF_ITERATIONS = new Message("The Number of Iterations");
    public static final Message THE_QUERY_FOR_THIS_FIELD_HAS_NOT_BEEN_CONFIGURED = new Message("The query for this field has not been configured.");
    public static final Message THE_QUERY_FOR_THIS_FIELD_OBJECT = new Message("The query for this field: {0}");
    public static final Message THE_REPORT_TO_RUN = new Message("The Report to Run");
    public static final Message THE_SELECTED_COLUMN_ALREADY_EXISTS_IN_THIS_TABLE = new Message("The selected column already exists in this table.");
    public static final Message THE_SOURCE_OBJECT_WILL_AUTOMATICALLY_BE_LINKED_TO_THIS_TASK = new Message("The source {0} will automatically be linked to this task.");
    public static final Message THE_SOURCE_WILL_AUTOMATICALLY_BE_LINKED_TO_THIS_NOTIFICATION = new Message("The source will automatically be linked to this notification.");
    public static final Message THE_SPECIFIED_CURRENCY_ALREADY_PRESENT_SO_IT_CAN_NOT_BE_CREATED_AGAIN = new Message("The specified currency already present so it can not be created again.");
    public static final Message THIS_BUTTON_IS_NON_FUNCTIONAL_IN_CONFIGURATION_MODE = new Message("This button is non functional in configuration mode.");
    public static final Message THIS_CONTAINS_EMAIL_ADDRESS_TO_WHICH_EMAIL_WOULD_BE_SENT_IN_CASE_ANY_ERROR_OCCURRED_IN_APPLICATION = new Message("This contains email address to which email would be sent in case any error occurred in application.");
    /**
     * The placeholders come in reverse order: args("invoices", 3) shows "... because there are 3
     * invoices using it.".
     */
    public static final Message THIS_CURRENCY_CAN_NOT_BE_DEACTIVATED_BECAUSE_THERE_ARE_N_OBJECT_USING_IT = new Message("This currency can not be deactivated because there are {1} {0} using it.");
    /**
     * Here the count comes first, so args(3, "invoices") gives the wording of the line above with
     * its arguments swapped.
     */
    public static final Message THIS_CURRENCY_CAN_NOT_BE_DELETED_BECAUSE_THERE_ARE_N_OBJECTS_USING_IT = new Message("This currency can not be deleted because there are {0} {1} using it.");
    public static final Message THIS_DATA_ACTION_IS_DISABLED_BECAUSE_ABILITY_TO_VIEW_PLURAL_HAS_BEEN_DISABLED = new Message("This data action is disabled because the ability to view {0} has been disabled.");
    public static final Message THIS_DATA_ACTION_WILL_BE_ENABLED_FOR_ANY_USER_THAT_BELONGS_TO_THE_SELECTED_GROUP = new Message("This data action will be enabled for any user that belongs to the selected group.");
    public static final Message THIS_DATA_ACTION_WILL_BE_ENABLED_FOR_ANY_USER_THAT_BELONGS_TO_THE_SELECTED_GROUP_SUBJECT_TO_RLS = new Message("This data action will be enabled for any user that belongs to the selected group subject to rls.");
    public static final Message THIS_DATA_ACTION_WILL_BE_ENABLED_FOR_ANY_USER_THAT_BELONGS_TO_THE_SELECTED_ROLE = new Message("This data action will be enabled for any user that belongs to the selected role.");
    public static final Message THIS_DATA_ACTION_WILL_BE_ENABLED_FOR_ANY_USER_THAT_BELONGS_TO_THE_SELECTED_ROLE_SUBJECT_TO_RLS = new Message("This data action will be enabled for any user that belongs to the selected role subject to rls.");
    public static final Message THIS_ERROR_HAS_BEEN_SUBMITTED_TO_SUPPORT = new Message("This error has been submitted to support.");
    public static final Message THIS_FIELD_WILL_ALSO_BE_REMOVED_FROM_ALL_RELATED_FORMS_ARE_YOU_SURE_YOU_WANT_TO_REMOVE_IT = new Message("This field will also be removed from all related forms are you sure you want to remove it.");
    public static final Message THIS_GROUP_WILL_ALSO_BE_REMOVED_FROM_ALL_RELATED_FORMS_ARE_YOU_SURE_YOU_WANT_TO_REMOVE_IT = new Message("This group will also be removed from all related forms are you sure you want to remove it.");
    public static final Message THIS_IS_A_BUILT_IN_VARIABLE_AND_CAN_NOT_BE_CHANGED = new Message("This is a built in variable and can not be changed.");
    public static final Message THIS_IS_A_SAMPLE_PROCESS_DEFINITION_AND_CAN_NOT_BE_EDITED = new Message("This is a sample process definition and can not be edited.");
    public static final Message THIS_IS_A_SAMPLE_WORKFLOW_DEFINITION_AND_CAN_NOT_BE_EDITED = new Message("This is a sample workflow definition and can not be edited.");
    public static final Message THIS_JOB_WILL_SEND_AN_EMAIL_WITH_ATTACHMENTS = new Message("This job will send an email with attachments.");
    public static final Message THIS_VARIABLE_HOLDS_ONTO_A_REFERENCE_TO_THE_ORIGINATING_OBJECTS = new Message("This variable holds onto a reference to the originating object.");
    /**
     * args(250) shows "This will download 250 rows of data.".
     */
    public static final Message THIS_WILL_DOWNLOAD_ROWS_OF_DATA_OBJECTS = new Message("This will download {0} rows of data.");
    public static final Message THIS_WILL_RELOAD_METADATA_DUE_TO_MAPPING_UPDATED = new Message("This will reload metadata due to mapping updated.");
    public static final Message THIS_WILL_REVERT_ALLOWED_AND_DEFAULT_SETTINGS_BACK_TO_THEIR_BASE_CONFIGURATION_OK_TO_PROCEED = new Message("This will revert allowed and default settings back to their base configuration. OK to proceed?");
    public static final Message THIS_WILL_REVERT_THESE_QUERIES_BACK_TO_THEIR_BASE_CONFIGURATION_OK_TO_PROCEED = new Message("This will revert these queries back to their base configuration. OK to proceed?");
    public static final Message THIS_WILL_REVERT_THE_ROW_LEVEL_SECURITY_OF_THIS_BUSINESS_OBJECT_BACK = new Message("This will revert the row level security of this business object back.");
    public static final Message THIS_WILL_REVERT_THE_SECURITY_OF_THIS_BUSINESS_OBJECT_BACK_TO_ITS_BASE_CONFIGURATION = new Message("This will revert the security of this business object back to its base configuration.");
    public static final Message THIS_WILL_REVERT_THIS_ATTRIBUTE_BACK_TO_ITS_BASE_CONFIGURATION_OK_TO_PROCEED = new Message("This will revert this attribute back to its base configuration. OK to proceed?");
    public static final Message THIS_WILL_REVERT_THIS_COLUMN_BACK_TO_ITS_BASE_CONFIGURATION = new Message("This will revert this column back to its base configuration.");
    public static final Message THIS_WILL_REVERT_THIS_CONTROL_BACK_TO_ITS_BASE_CONFIGURATION_BECAUSE_THIS_IS_THE_DEFAULT_FORM_THIS_WILL_ALSO_REVERT_THIS_CONTROL_ON_ALL_RELATED_FORMS_OK_TO_PROCEED = new Message("This will revert this control back to its base configuration because this is the default form this will also revert this control on all related forms. OK to proceed?");
    public static final Message THIS_WILL_REVERT_THIS_CONTROL_BACK_TO_ITS_BASE_CONFIGURATION_OK_TO_PROCEED = new Message("This will revert this control back to its base configuration. OK to proceed?");
    public static final Message THIS_WILL_REVERT_THIS_DATA_ACTION_BACK_TO_ITS_BASE_CONFIGURATION_OK_TO_PROCEED = new Message("This will revert this data action back to its base configuration. OK to proceed?");
    public static final Message THIS_WILL_REVERT_THIS_FORM_BACK_TO_ITS_BASE_CONFIGURATION_BECAUSE_THIS_IS_THE_DEFAULT_FORM_THIS_WILL_ALSO_REVERT_ALL_RELATED_FORMS_OK_TO_PROCEED = new Message("This will revert this form back to its base configuration because this is the default form this will also revert all related forms. OK to proceed?");
    public static final Message THIS_WILL_REVERT_THIS_FORM_BACK_TO_ITS_BASE_CONFIGURATION_OK_TO_PROCEED = new Message("This will revert this form back to its base configuration. OK to proceed?");
    public static final Message THIS_WILL_REVERT_THIS_MODULE_BACK_TO_ITS_BASE_CONFIGURATION_OK_TO_PROCEED = new Message("This will revert this module back to its base configuration. OK to proceed?");
    public static final Message THIS_WILL_REVERT_THIS_QUERY_BACK_TO_ITS_BASE_CONFIGURATION_OK_TO_PROCEED = new Message("This will revert this query back to its base configuration. OK to proceed?");
    public static final Message THIS_WILL_REVERT_THIS_TABLE_BACK_TO_ITS_BASE_CONFIGURATION = new Message("This will revert this table back to its base configuration.");
    /**
     * args("Form") shows "This will revert this Form back to its base configuration. OK to
     * proceed?".
     */
    public static final Message THIS_WILL_REVERT_THIS_TYPENAME_BACK_TO_ITS_BASE_CONFIGURATION = new Message("This will revert this {0} back to its base configuration. OK to proceed?");
    /**
     * Three periods, translatable like any other text.
     */
    public static final Message THREE_DOTS = new Message("...");
    public static final Message THROWN = new Message("Thrown");
    public static final Message THURSDAY = new Message("Thursday");
    public static final Message TITLE = new Message("Title");
    public static final Message TO = new Message("To");
    public static final Message TOP_LEVEL = new Message("Top Level");
    /**
     * args(10) shows "Top 10".
     */
    public static final Message TOP_N = new Message("Top {0}");
    public static final Message TOTAL = new Message("Total");
    /**
     * args("Status") shows "To add column Status, check the Allowed property in the property sheet
     * in the left pane.".
     */
    public static final Message TO_ADD_COLUMN_ATTRIBUTE_CHECK_THE_ALLOWED_PROPERTY_FROM_PROPERTY_SHEET_IN_THE_LEFT_PANE = new Message("To add column {0}, check the Allowed property in the property sheet in the left pane.");
    /**
     * args("Invoice", "duplicate number") shows "Unable to save this Invoice: duplicate number".
     */
    public static final Message TO_SAVE_THIS_OBJECTS = new Message("Unable to save this {0}: {1}");
    public static final Message TREE_DISPLAY_IMPLEMENTATION = new Message("Tree Display Implementation");
    public static final Message TRUE = new Message("True");
    public static final Message TUESDAY = new Message("Tuesday");
    public static final Message TYPE = new Message("Type");
    /**
     * The shorter form takes only the job: args(31) shows "Unable to resume business process after
     * job 31.".
     */
    public static final Message UNABLE_TO_RESUME_BUSINESS_PROCESS_AFTER_JOB_OBJECTS_1 = new Message("Unable to resume business process after job {0}.");
    public static final Message UNABLE_TO_RESUME_BUSINESS_PROCESS_AFTER_JOB_OBJECTS_2 = new Message("Unable to resume business process after job {0}: the process is not waiting for it.");
    public static final Message UNAPPROVE = new Message("Unapprove");
    public static final Message UNASSIGNED = new Message("Unassigned");
    public static final Message UNDEFINED = new Message("Undefined");
    public static final Message UNDER_CONSTRUCTION = new Message("Under Construction");
    public static final Message UNDER_CONSTRUCTION_SMALL_C = new Message("Under construction");
    public static final Message UNEXPECTED_MAPPING_TYPE = new Message("Unexpected mapping type {0}");
    public static final Message UNIQUE_ATTRIBUTES = new Message("Unique Attributes");
    public static final Message UNKNOWN = new Message("Unknown");
    /**
     * args("3") shows "Unknown column definition for position/label 3".
     */
    public static final Message UNKNOWN_COLUMN_DEFINITION_FOR_POSITION_LABEL_KEY = new Message("Unknown column definition for position/label {0}");
    public static final Message UNMATCHED_PARENTHESES = new Message("Unmatched Parentheses");
    public static final Message UNSPECIFIED = new Message("Unspecified");
    public static final Message UPDATE_PROPERTIES = new Message("Update Properties");
    public static final Message UPLOAD = new Message("Upload");
    public static final Message UPLOADS_WITH_ERRORS = new Message("Uploads with Errors");
    public static final Message URL = new Message("URL");
    public static final Message USED_MEMORY = new Message("Used Memory");
    public static final Message USER = new Message("User");
    public static final Message USERNAME = new Message("Username");
    /**
     * args(30) shows "Username length cannot be more than 30 characters.".
     */
    public static final Message USERNAME_LENGTH_CANNOT_BE_MORE_THAN = new Message("Username length cannot be more than {0} characters.");
    public static final Message USERNAME_MINIMUM_LENGTH_CANNOT_BE_GREATER_THAN_USERNAME_MAXIMUM_LENGTH = new Message("Username minimum length cannot be greater than username maximum length.");
    public static final Message USERS_ADDED = new Message("Users Added");
    public static final Message USER_CLICKED_SEND_EMAIL_MAIL_SENT_TO_0_ = new Message("User clicked Send E-mail; mail sent to {0}.");
    public static final Message USER_DOES_NOT_HAVE_AN_EMAIL_ADDRESS_DEFINED = new Message("User does not have an email address defined.");
    public static final Message USER_HAS_BEEN_REACTIVATED = new Message("User Has Been Reactivated");
    public static final Message USER_HAS_BEEN_SUSPENDED = new Message("User Has Been Suspended");
    /**
     * args("admin") shows "User admin has not been assigned a default customer.".
     */
    public static final Message USER_HAS_NOT_BEEN_ASSIGNED_DEFAULT_CUSTOMER = new Message("User {0} has not been assigned a default customer.");
    public static final Message USER_INFO = new Message("User Info");
    public static final Message USER_INSTRUCTIONS = new Message("User Instructions");
    public static final Message USER_INSTRUCTIONS_ARE_MISSING = new Message("User Instructions Are Missing");
    public static final Message USER_OBJECTS_HAS_NOT_BEEN_ASSIGNED = new Message("User {0} has not been assigned.");
    public static final Message USER_TASK = new Message("User Task");
    public static final Message USER_VARIABLE_IS_MISSING = new Message("User Variable is Missing");
    public static final Message USE_ALTERNATE_HEADERS = new Message("Use Alternate Headers");
    public static final Message UTILITIES = new Message("Utilities");
    public static final Message UTILITY = new Message("Utility");
    public static final Message VALIDATION_VALUE = new Message("Validation Value");
    public static final Message VALIDATION_VALUES = new Message("Validation Values");
    public static final Message VALUE = new Message("Value");
    public static final Message VALUES = new Message("Values");
    /**
     * args("limit") shows "Value for limit is not an integer."; the constant after it takes the
     * same argument.
     */
    public static final Message VALUE_FOR_PARAM_IS_NOT_AN_INTEGER = new Message("Value for {0} is not an integer.");
    public static final Message VALUE_FOR_PARAM_SHOULD_BE_TRUE_OR_FALSE = new Message("Value for {0} should be true or false.");
    public static final Message VALUE_IS_REQUIRED = new Message("Value is Required");
    public static final Message VALUE_NOT_IN_THE_RANGE = new Message("Value not in the range");
    /**
     * args(100) shows "Value too large; the maximum is 100."; VALUE_TOO_SMALL works the same way
     * with the minimum.
     */
    public static final Message VALUE_TOO_LARGE = new Message("Value too large; the maximum is {0}.");
    public static final Message VALUE_TOO_SMALL = new Message("Value too small; the minimum is {0}.");
    public static final Message VARCHAR = new Message("Varchar");
    public static final Message VARIABLE = new Message("Variable");
    /**
     * args("total") shows "Variable total is in use.".
     */
    public static final Message VARIABLE_IN_USE = new Message("Variable {0} is in use.");
    public static final Message VARIABLE_OBJECTS = new Message("Variable {0}");
    public static final Message VIEW = new Message("View");
    public static final Message VIEW_ALL = new Message("View All");
    public static final Message VIEW_SAVE_FILE = new Message("View Save File");
    public static final Message VISIBLE = new Message("Visible");
    public static final Message VISIBLE_WHEN_NARROW = new Message("Visible When Narrow");
    public static final Message WAITING_JOBS = new Message("Waiting Jobs");
    public static final Message WARNING = new Message("Warning");
    public static final Message WARNING_THIS_IS_PRODUCTION_ANY_CHANGE_YOU_MAKE_HERE_WILL_TAKE_EFFECT_IMMEDIATELY = new Message("Warning this is production any change you make here will take effect immediately.");
    public static final Message WEDNESDAY = new Message("Wednesday");
    /**
     * args("the portal") shows "Welcome to the portal".
     */
    public static final Message WELCOME_TO_OBJECTS = new Message("Welcome to {0}");
    public static final Message WE_ARE_UNABLE_TO_AUTHORIZE_ACCESS_AT_THIS_TIME = new Message("We are unable to authorize access at this time.");
    public static final Message WHAT_CHANGES_DO_YOU_WANT_TO_REVERT = new Message("What changes do you want to revert?");
    public static final Message WHAT_DO_YOU_WANT_TO_DO = new Message("What do you want to do?");
    public static final Message WHAT_WOULD_YOU_LIKE_TO_DO_NEXT = new Message("What would you like to do next?");
    public static final Message WHEN_TO_USE = new Message("When to Use");
    public static final Message WHERE = new Message("Where");
    public static final Message WHETHER_OR_NOT_THE_TEST_JOB_SHOULD_ULTIMATELY_FAIL = new Message("Whether or not the test job should ultimately fail.");
    public static final Message WIDTH = new Message("Width");
    public static final Message WINDOW = new Message("Window");
    public static final Message WORKFLOW = new Message("Workflow");
    public static final Message WORKFLOWS = new Message("Workflows");
    public static final Message WORKFLOW_CREATED = new Message("Workflow Created");
    public static final Message WOULD_YOU_LIKE_TO_AUTO_GENERATE_ATTRIBUTES_FOR_THIS_TABLE = new Message("Would you like to auto generate attributes for this table?");
    public static final Message YES_BIG_Y = new Message("Yes");
    public static final Message YOUR_ACCOUNT_IS_SUSPENDED = new Message("Your Account is Suspended");
    public static final Message YOUR_CHANGES_HAVE_BEEN_SAVED_BUT_WILL_ONLY_TAKE_EFFECT_AFTER_METADATA_RELOADED = new Message("Your changes have been saved but will only take effect after metadata reloaded.");
    public static final Message YOUR_JOB_HAS_BEEN_SUBMITTED_TO_THE_JOB_SERVER = new Message("Your job has been submitted to the job server.");
    public static final Message YOUR_PASSWORD_HAS_BEEN_SUCCESSFULLY_CHANGED = new Message("Your password has been successfully changed.");
    public static final Message YOUR_PASSWORD_HAS_EXPIRED_AND_NEEDS_TO_BE_CHANGED = new Message("Your password has expired and needs to be changed.");
    public static final Message YOU_CAN_ASSIGN_THIS_TASK_TO_A_USER_STORED_IN_ONE_OF_THE_BUSINESS_PROCESS = new Message("You can assign this task to a user stored in one of the business process.");
    public static final Message YOU_CAN_FURTHER_RESTRICT_THIS_DATA_ACTION = new Message("You can further restrict this data action.");
    /**
     * Four arguments, and {2} and {3} follow the colon with nothing between them, so the caller
     * supplies any blank or line break. args("workflow", "Review", " ", "total") shows "... Review
     * because the following variables have no value: total".
     */
    public static final Message YOU_CAN_NOT_ACTIVATE_OBJECTS = new Message("You can not activate {0} {1} because the following variables have no value:{2}{3}");
    public static final Message YOU_CAN_NOT_DELETE_USER_OBJECTS = new Message("You can not delete this user.");
    public static final Message YOU_CAN_SEND_THIS_NOTIFICATION_TO_A_USER_STORED = new Message("You can send this notification to a user stored.");
    public static final Message YOU_HAVE_TO_DEFINE_THE_SQL_FOR_THIS_QUERY_BEFORE = new Message("You have to define the sql for this query before.");
    /**
     * args("Name") shows "You must provide a value for Name."; YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT
     * below is a different pattern with the same use.
     */
    public static final Message YOU_MUST_PROVIDE_A_VALUE_FOR_OBJECTS = new Message("You must provide a value for {0}.");
    public static final Message YOU_MUST_REMOVE_ALL_USERS_FROM_THIS_TYPE_BEFORE_IT_CAN_BE_DELETED = new Message("You must remove all users from this {0} before it can be deleted.");
    public static final Message YOU_MUST_SELECT_AT_LEAST_ONE_DAY_OF_MONTH_OR_ONE_DAY_OF_WEEK_FOR_THIS_JOB_TO_RUN = new Message("You must select at least one day of month or one day of week for this job to run.");
    public static final Message YOU_MUST_SELECT_AT_LEAST_ONE_HOUR_OF_THE_DAY_FOR_THIS_JOB_TO_RUN = new Message("You must select at least one hour of the day for this job to run.");
    public static final Message YOU_MUST_SELECT_AT_LEAST_ONE_MINUTE_OF_THE_HOUR_FOR_THIS_JOB_TO_RUN = new Message("You must select at least one minute of the hour for this job to run.");
    public static final Message YOU_MUST_SELECT_AT_LEAST_ONE_MONTH_FOR_THIS_JOB_TO_RUN = new Message("You must select at least one month for this job to run.");
    public static final Message YOU_MUST_SELECT_A_FOLDER = new Message("You must select a folder");
    public static final Message YOU_MUST_SPECIFY_A_VARIABLE_ATTRIBUTE = new Message("You must specify a variable attribute.");
    public static final Message YOU_MUST_SPECIFY_WHAT_ATTRIBUTE_VALUES_YOU_WANT_TO_UPDATE = new Message("You must specify what attribute values you want to update.");
    public static final Message YOU_MUST_SUPPLY_A_VALUE_FOR_AGGREGATE = new Message("You must supply a value for aggregate.");
    public static final Message YOU_MUST_SUPPLY_A_VALUE_FOR_GETTER_IMPLEMENTATION_IN_CASE_OF_UNMAPPED_ATTRIBUTE = new Message("You must supply a value for getter implementation in case of unmapped attribute.");
    public static final Message YOU_MUST_SUPPLY_A_VALUE_FOR_MAPPING_TYPE = new Message("You must supply a value for mapping type.");
    public static final Message YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT = new Message("You must supply a value for {0}.");
    public static final Message YOU_MUST_SUPPLY_A_VALUE_FOR_PASSWORD = new Message("You must supply a value for password.");
    public static final Message YOU_MUST_SUPPLY_A_VALUE_FOR_TYPE = new Message("You must supply a value for type.");
    public static final Message YOU_MUST_SUPPLY_A_VALUE_FOR_USERNAME = new Message("You must supply a value for username.");
    public static final Message ZERO = new Message("Zero");
    public static final Message Z_OS = new Message("z/OS");
    /**
     * From here on the constants are no longer in alphabetical order.
     */
    public static final Message INBOX = new Message("Inbox");
    public static final Message EDIT_FAVORITES = new Message("Edit Favorites");
    /**
     * Same text as YES_BIG_Y, so the two are equal messages with one hash code; NO below matches
     * NO_BIG_N in the same way.
     */
    public static final Message YES = new Message("Yes");
    public static final Message NO = new Message("No");
    public static final Message NARROW = new Message("Narrow");
    public static final Message WIDE = new Message("Wide");
    public static final Message MAXIMIZED = new Message("Maximized");
    /**
     * The parentheses and hyphens are plain text here.
     */
    public static final Message SETTING_THIS_PROPERTY_WILl_ENABLE_THE_ADDITIONAL_HEADERS_FROM_SENT_BY_AND_REPLY_TO_TO_BE_SENT_ON_THE_EMAIL = new Message("Setting this property will enable the additional headers (Sent-By and Reply-To) to be sent on the email.");
    public static final Message DOWNLOAD_TO_CSV = new Message("Download to CSV");
    public static final Message DOWNLOAD_TO_CONFLUENCE = new Message("Download to Confluence");
    /**
     * Ends in a colon with no placeholder. append(25) shows "Number of rows updated
     * successfully:25", since append adds no space.
     */
    public static final Message NO_OF_ROWS_UPDATED_SUCCESSFULLY = new Message("Number of rows updated successfully:");
    public static final Message TIME_ZONE = new Message("Time Zone");
    public static final Message UP_ONE_LEVEL = new Message("Up One Level");
    /**
     * args(3) shows "The username cannot be shorter than 3 characters.".
     */
    public static final Message USERNAME_LENGTH_CANNOT_BE_LESS_THAN = new Message("The username cannot be shorter than {0} characters.");
    /**
     * The placeholder starts the text: args("Customer") shows "Customer.tree.ref". The whole
     * pattern is looked up for translation before the argument is put in.
     */
    public static final Message _0_TREE_REF = new Message("{0}.tree.ref");
    public static final Message ANOTHER_CUSTOMER_WITH_SIMILAR_INFORMATION_ALREADY_EXISTS = new Message("Another customer with similar information already exists.");
    /**
     * args("#") shows "Invalid character found in the customer name: #".
     */
    public static final Message INVALID_CHARACTER_FOUND_IN_CUSTOMER_NAME_VALUE = new Message("Invalid character found in the customer name: {0}");
    public static final Message DELETE_ALL = new Message("Delete All");
    /**
     * args("orders") shows "Are you sure you want to delete all orders of the current query?".
     */
    public static final Message ARE_YOU_SURE_YOU_WANT_TO_DELETE_ALL_OBJECTS = new Message("Are you sure you want to delete all {0} of the current query?");
    public static final Message EDIT_QUERY = new Message("Edit Query");
    public static final Message CUSTOMIZE = new Message("Customize");
    public static final Message RESUME = new Message("Resume");
}
