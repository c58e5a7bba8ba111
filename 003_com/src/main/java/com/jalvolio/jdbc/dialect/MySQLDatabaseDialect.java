/*
 * Rewrites Oracle-style SQL into MySQL/MariaDB SQL using regular expressions and parenthesis
 * counting instead of a parser. translate applies fixed steps in order, each to the latest SQL.
 * Every search runs on a masked copy that has the same length as the SQL, so a position found in
 * the copy is valid in the real text. The mask is rebuilt after each change. Depths from depths
 * let find, connectBy and derivedTableAliases keep matches within one query level.
 */
package com.jalvolio.jdbc.dialect;

import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.TableDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * MySQL dialect, which also serves MariaDB.
 */
class MySQLDatabaseDialect extends DatabaseDialect {

    /**
     * Matches a bare SYSDATE only; SYSDATE() with parentheses is left alone.
     */
    private static final Pattern SYSDATE = Pattern.compile("(?i)\\bSYSDATE\\b(?!\\s*\\()");
    private static final Pattern START_WITH = Pattern.compile("(?i)\\bSTART\\s+WITH\\b");
    private static final Pattern CONNECT_BY_PRIOR = Pattern.compile("(?i)\\bCONNECT\\s+BY\\s+PRIOR\\b");
    private static final Pattern PRIOR_LINK = Pattern.compile("\\s*[\\w.$#\"`]+\\s*=\\s*[\\w.$#\"`]+");
    private static final Pattern ORDER_BY = Pattern.compile("(?i)\\bORDER\\s+BY\\b");
    private static final Pattern SELECT = Pattern.compile("(?i)\\bSELECT\\b");
    private static final Pattern FROM = Pattern.compile("(?i)\\bFROM\\b");
    private static final Pattern WHERE = Pattern.compile("(?i)\\bWHERE\\b");
    private static final Pattern DERIVED_TABLE = Pattern.compile("(?i)\\bFROM\\s*\\(\\s*SELECT\\b");
    /**
     * Lists what may follow a derived table's closing parenthesis when it has no alias. A
     * following word such as t does not match, so a table that already has an alias is left alone.
     */
    private static final Pattern ALIAS_NEEDED = Pattern.compile("(?i)\\s*($|\\)|WHERE\\b|ORDER\\b|GROUP\\b|UNION\\b|HAVING\\b|LIMIT\\b)");
    private static final Pattern ROWNUM_LIMIT = Pattern.compile("(?i)\\bWHERE\\s+ROWNUM\\s*<=\\s*(\\d+)\\s*$");
    private static final Pattern AND_ROWNUM_ORDER_BY = Pattern.compile("(?i)\\s+AND\\s+ROWNUM\\s*<=\\s*(\\d+)\\s+(ORDER\\s+BY\\s+[^()]*)$");
    private static final Pattern DROP_NOT_NULL = Pattern.compile("(?i)\\s*ALTER\\s+TABLE\\s+(\\w+)\\s+ALTER\\s+COLUMN\\s+(\\w+)\\s+DROP\\s+NOT\\s+NULL\\s*");
    private static final Pattern VARCHAR2 = Pattern.compile("(?i)\\bVARCHAR2\\b");
    private static final Pattern MINUS = Pattern.compile("(?i)\\bMINUS\\b");
    private static final Pattern NEXTVAL = Pattern.compile("(?i)\\b(\\w+)\\.NEXTVAL\\b");
    private static final Pattern DELETE_INLINE_VIEW = Pattern.compile("(?is)\\s*DELETE\\s+FROM\\s*\\(\\s*SELECT\\s+[^()]+?\\s+FROM\\s+(.+)\\)\\s*");
    private static final Pattern REFERENCING_COLUMNS = Pattern.compile("(?is)\\s*SELECT\\s+table_name\\s*,\\s*column_name\\s+FROM\\s+user_cons_columns\\s+WHERE\\s+constraint_name\\s+IN\\s*\\(.*\\br_constraint_name\\b.*\\btable_name\\s*=\\s*\\?.*");

    MySQLDatabaseDialect() {
        super("MYSQL");
    }

    @Override
    public String getSysdate() {
        return "NOW()";
    }

    /**
     * A column's DROP NOT NULL becomes a MODIFY of its type; VARCHAR2 becomes VARCHAR; MINUS becomes EXCEPT; a bare SYSDATE becomes NOW(); seq.NEXTVAL becomes NEXTVAL(seq); a closing "WHERE ROWNUM <= n", or "AND ROWNUM <= n" before a closing ORDER BY, becomes a LIMIT; a derived table without a name gets one; a hierarchical query (SELECT ... FROM t [WHERE ...] START WITH c
     * CONNECT BY PRIOR a = b) reads t through a recursive walk from the START WITH rows down the
     * PRIOR link, named as t was, and the WHERE then filters the walked rows, as on Oracle.
     */
    @Override
    protected String translate(String sql) {
        if (sql == null) {
            return null;
        }
        // Oracle's deletable inline view "DELETE FROM (SELECT ... FROM t WHERE ...)" deletes from t
        Matcher view = DELETE_INLINE_VIEW.matcher(sql);
        // "DELETE FROM (SELECT a FROM t WHERE x = 1)" becomes "DELETE FROM t WHERE x = 1", and
        // translation goes on with that text.
        if (view.matches()) {
            sql = "DELETE FROM " + view.group(1);
        }
        // Oracle's dictionary query for the columns whose foreign keys reference table ?
        if (REFERENCING_COLUMNS.matcher(sql).matches()) {
            // Returned whole, skipping the later steps; only the shape of the Oracle query is
            // checked.
            return "SELECT UPPER(TABLE_NAME) AS TABLE_NAME, UPPER(COLUMN_NAME) AS COLUMN_NAME FROM information_schema.KEY_COLUMN_USAGE"
                + " WHERE TABLE_SCHEMA = DATABASE() AND REFERENCED_TABLE_NAME = ? ORDER BY TABLE_NAME";
        }
        // "ALTER TABLE t ALTER COLUMN c DROP NOT NULL": MySQL restates the column, with the type the metadata gives it
        Matcher dropNotNull = DROP_NOT_NULL.matcher(sql);
        if (dropNotNull.matches()) {
            TableDefinition table = MetadataManager.getInstance().getTable(dropNotNull.group(1));
            // When the metadata does not know the table or column, nothing is returned here and
            // the statement goes through the remaining steps.
            if (table != null && table.isColumnDefined(dropNotNull.group(2))) {
                return "ALTER TABLE " + dropNotNull.group(1) + " MODIFY " + dropNotNull.group(2) + " "
                    + table.getColumn(dropNotNull.group(2)).getDdlType() + " NULL";
            }
        }
        String masked = mask(sql);
        // Oracle's VARCHAR2 is VARCHAR
        for (Matcher varchar2 = VARCHAR2.matcher(masked); varchar2.find();) {
            // Replaces only the trailing 2 with a space, so VARCHAR2(10) becomes VARCHAR (10). The
            // length stays the same, which keeps the masked match positions valid inside this
            // loop.
            sql = sql.substring(0, varchar2.end() - 1) + " " + sql.substring(varchar2.end());
        }
        masked = mask(sql);
        // Oracle's set difference MINUS is EXCEPT
        if (MINUS.matcher(masked).find()) {
            // Positions come from the masked copy, so a MINUS inside a literal is untouched. The
            // length changes, so the mask is rebuilt.
            sql = replace(sql, masked, MINUS, "EXCEPT");
            masked = mask(sql);
        }
        // Oracle's "SELECT ... FROM (... ORDER BY ...) WHERE ROWNUM <= n" keeps the first n rows in the
        // inner order; MariaDB keeps a derived table's ORDER BY only with a LIMIT of its own
        Matcher rownum = ROWNUM_LIMIT.matcher(masked);
        if (rownum.find()) {
            String head = sql.substring(0, rownum.start()).trim();
            String limit = " LIMIT " + rownum.group(1);
            // "SELECT * FROM (SELECT a FROM t ORDER BY a) WHERE ROWNUM <= 5" becomes "SELECT *
            // FROM (SELECT a FROM t ORDER BY a LIMIT 5)". Without a closing parenthesis, the LIMIT
            // goes at the end.
            sql = head.endsWith(")") ? head.substring(0, head.length() - 1) + limit + ")" : head + limit;
            masked = mask(sql);
        }
        // "... AND ROWNUM <= n ORDER BY ..." takes n rows: a LIMIT after the ORDER BY
        Matcher andRownum = AND_ROWNUM_ORDER_BY.matcher(masked);
        if (andRownum.find()) {
            // "WHERE a = 1 AND ROWNUM <= 3 ORDER BY b" becomes "WHERE a = 1 ORDER BY b LIMIT 3".
            // The ORDER BY must end the statement and contain no parentheses.
            sql = sql.substring(0, andRownum.start()) + " " + sql.substring(andRownum.start(2)) + " LIMIT " + andRownum.group(1);
            masked = mask(sql);
        }
        if (SYSDATE.matcher(masked).find()) {
            sql = replace(sql, masked, SYSDATE, getSysdate());
            masked = mask(sql);
        }
        // Oracle's "seq.NEXTVAL" is MariaDB's NEXTVAL(seq)
        if (NEXTVAL.matcher(masked).find()) {
            sql = replace(sql, masked, NEXTVAL, "NEXTVAL($1)");
            masked = mask(sql);
        }
        Matcher startWith = START_WITH.matcher(masked);
        int from = 0;
        // A rewrite changes the text, so the scan restarts on the new mask. A block that cannot be
        // rewritten is passed by searching after its START WITH, and the loop ends once none is
        // left.
        while (startWith.find(from)) {
            String walked = connectBy(sql, masked, startWith.start());
            if (walked == null) {
                from = startWith.end();
            } else {
                sql = walked;
                masked = mask(sql);
                startWith = START_WITH.matcher(masked);
                from = 0;
            }
        }
        // Runs last, so the derived table left by the ROWNUM step gets a name too.
        return derivedTableAliases(sql);
    }

    /** Puts the replacement (with $n for the match's groups) in place of each match of the pattern in the masked SQL (same positions as in sql). */
    private static String replace(String sql, String masked, Pattern pattern, String replacement) {
        StringBuilder out = new StringBuilder();
        Matcher m = pattern.matcher(masked);
        int last = 0;
        while (m.find()) {
            // Copies the real SQL between matches, then applies the pattern to the real matched
            // text, so $1 takes the real characters: s.NEXTVAL becomes NEXTVAL(s).
            out.append(sql, last, m.start()).append(pattern.matcher(sql.substring(m.start(), m.end())).replaceFirst(replacement));
            last = m.end();
        }
        return out.append(sql.substring(last)).toString();
    }

    /** Gives a derived table without a name one ("SELECT COUNT(*) FROM (SELECT ...)" is valid on Oracle, not on MySQL). */
    private static String derivedTableAliases(String sql) {
        String masked = mask(sql);
        Matcher m = DERIVED_TABLE.matcher(masked);
        int from = 0;
        int n = 0;
        while (m.find(from)) {
            int open = masked.indexOf('(', m.start());
            int[] depth = depths(masked);
            int close = open + 1;
            while (close < masked.length() && !(masked.charAt(close) == ')' && depth[close] == depth[open])) {
                close++;
            }
            // An alias is added only when the closing parenthesis is followed by the end, another
            // ')', or a clause keyword. Aliases are numbered dt1, dt2, and so on within one call.
            if (close < masked.length() && ALIAS_NEEDED.matcher(masked).region(close + 1, masked.length()).lookingAt()) {
                sql = sql.substring(0, close + 1) + " dt" + (++n) + sql.substring(close + 1);
                masked = mask(sql);
                m = DERIVED_TABLE.matcher(masked);
            }
            from = open + 1;
        }
        return sql;
    }

    /** The SQL with the hierarchical query block around START WITH at s rewritten, or null. */
    private static String connectBy(String sql, String masked, int s) {
        int[] depth = depths(masked);
        int b = s;
        // b moves back to just after the '(' enclosing START WITH, or to 0 at top level, where no
        // '(' has depth -1. e likewise moves forward to the enclosing ')' or to the end.
        while (b > 0 && !(masked.charAt(b - 1) == '(' && depth[b - 1] == depth[s] - 1)) {
            b--;
        }
        int e = s;
        while (e < masked.length() && !(masked.charAt(e) == ')' && depth[e] == depth[s] - 1)) {
            e++;
        }
        // CONNECT BY PRIOR is sought after START WITH, and SELECT and FROM before it, all at the
        // same depth. If any of them is missing, the block is left as it is.
        int c = find(CONNECT_BY_PRIOR, masked, depth, s, s, e);
        int select = find(SELECT, masked, depth, s, b, s);
        int fromAt = find(FROM, masked, depth, s, select, s);
        if (c < 0 || select < 0 || fromAt < 0) {
            return null;
        }
        Matcher prior = CONNECT_BY_PRIOR.matcher(masked);
        prior.find(c);
        Matcher linkEnd = PRIOR_LINK.matcher(masked).region(prior.end(), e);
        if (!linkEnd.lookingAt()) {
            return null;
        }
        // "n.id = n.parent" splits into the PRIOR column and the other column. A row joins the
        // walk when its second column equals a walked row's first column.
        String[] link = sql.substring(prior.end(), linkEnd.end()).split("=");
        if (link.length != 2) {
            return null;
        }
        int order = find(ORDER_BY, masked, depth, s, linkEnd.end(), e);
        int tail = order >= 0 ? order : e;
        // Text after the link up to ORDER BY or the end of the block, such as "AND active = 1", is
        // added to the recursive step's ON condition.
        String condition = sql.substring(linkEnd.end(), tail).trim();
        int where = find(WHERE, masked, depth, s, fromAt, s);
        Matcher sw = START_WITH.matcher(masked);
        sw.find(s);
        String start = sql.substring(sw.end(), c);
        String parentColumn = link[0].trim();
        String childColumn = link[1].trim();
        // The PRIOR column's qualifier picks the FROM item whose last word is that alias. An
        // unqualified link, or one with no matching item, walks the first item.
        String qualifier = parentColumn.contains(".") ? parentColumn.substring(0, parentColumn.indexOf('.')) : null;
        parentColumn = parentColumn.substring(parentColumn.indexOf('.') + 1);
        childColumn = childColumn.substring(childColumn.indexOf('.') + 1);

        List<String> items = new ArrayList<String>();
        int itemStart = fromAt + 4;
        int fromEnd = where >= 0 ? where : s;
        for (int i = itemStart; i <= fromEnd; i++) {
            if (i == fromEnd || (masked.charAt(i) == ',' && depth[i] == depth[s])) {
                items.add(sql.substring(itemStart, i).trim());
                itemStart = i + 1;
            }
        }
        int walked = 0;
        for (int i = 0; i < items.size(); i++) {
            String[] words = items.get(i).split("\\s+");
            if (qualifier != null && words[words.length - 1].equalsIgnoreCase(qualifier)) {
                walked = i;
            }
        }
        String[] words = items.get(walked).split("\\s+");
        String table = words[0];
        String alias = words[words.length - 1];
        // For "SELECT id FROM node n START WITH n.parent IS NULL CONNECT BY PRIOR n.id =
        // n.parent", the item becomes a walk seeded by rows with a null parent. It then adds each
        // node whose parent equals a walked id, and the result is named n again.
        items.set(walked, "(WITH RECURSIVE cb_walk AS (SELECT " + alias + ".* FROM " + table + " " + alias + " WHERE "
                + start + " UNION ALL SELECT " + alias + ".* FROM " + table + " " + alias + " JOIN cb_walk ON "
                + alias + "." + childColumn + " = cb_walk." + parentColumn + (condition.isEmpty() ? "" : " " + condition)
                + ") SELECT * FROM cb_walk) " + alias);

        StringBuilder out = new StringBuilder(sql.substring(0, fromAt)).append("FROM ");
        for (int i = 0; i < items.size(); i++) {
            out.append(i == 0 ? "" : ", ").append(items.get(i));
        }
        if (where >= 0) {
            out.append(' ').append(sql, where, s);
        }
        // The WHERE, if any, follows the new FROM list and filters the walked rows. The tail from
        // ORDER BY, or from the block's closing parenthesis, is kept.
        return out.append(' ').append(sql.substring(tail)).toString();
    }

    /** The first match at the given parenthesis depth between from and to, or -1. */
    private static int find(Pattern pattern, String masked, int[] depth, int at, int from, int to) {
        Matcher m = pattern.matcher(masked);
        int i = Math.max(from, 0);
        while (i < to && m.find(i) && m.start() < to) {
            if (depth[m.start()] == depth[at]) {
                return m.start();
            }
            i = m.end();
        }
        return -1;
    }

    /** The parenthesis depth at each character. */
    private static int[] depths(String masked) {
        // An opening parenthesis carries the depth outside it, and its contents are one level
        // deeper. A closing one is back at the outer depth, so a matched pair shares one depth.
        // The extra last entry holds the depth after the final character.
        int[] depth = new int[masked.length() + 1];
        int d = 0;
        for (int i = 0; i < masked.length(); i++) {
            if (masked.charAt(i) == ')') {
                d--;
            }
            depth[i] = d;
            if (masked.charAt(i) == '(') {
                d++;
            }
        }
        depth[masked.length()] = d;
        return depth;
    }

    /** The SQL with the text of its quoted literals blanked, so that keywords in them are not found. */
    private static String mask(String sql) {
        StringBuilder out = new StringBuilder(sql);
        boolean quoted = false;
        for (int i = 0; i < out.length(); i++) {
            // The quote characters stay and only the text between them is blanked, so the masked
            // copy keeps the SQL's length.
            if (out.charAt(i) == '\'') {
                quoted = !quoted;
            } else if (quoted) {
                out.setCharAt(i, ' ');
            }
        }
        return out.toString();
    }
}
