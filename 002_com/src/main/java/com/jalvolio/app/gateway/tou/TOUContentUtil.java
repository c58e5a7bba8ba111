/*
 * Holds the static helpers behind terms-of-use handling: unpacking uploaded attachments into the
 * web app and pointing each language's content at the unpacked page, checking date overlaps
 * between terms, and the login-time lookups of the active terms for a user. The lookups find the
 * user's type first, then query the active terms for that type in the requested language and fall
 * back to en_US when nothing is found. A term is active when it has started, its end date is null
 * or still ahead, and its record state is 0. Acceptance is kept in user_tou rows, where a
 * reaccept_tou value of 1 makes the user accept again; setReacceptTou sets the flag and
 * createOrUpdateUserTou clears it or inserts the first row.
 */
package com.jalvolio.app.gateway.tou;

import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileUtil;
import com.jalvolio.html.jsoup.HtmlUtil;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.model.tou.TermsOfUseContent;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StreamUtil;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class TOUContentUtil
{
	private static final Logger s_log = Logger.getLogger(TOUContentUtil.class
	        .getName());
	
	/**
	 * Copies the attachment files of the terms of use into the web app root,
	 * unzips them there and saves the content urls.
	 * 
	 * @param term -
	 *            TermsOfUse
	 * @throws Exception -
	 *             exception message
	 */
	static void saveAndUnzip(TermsOfUse term) throws Exception
	{
		// The term id becomes the directory name below webapp/tou and part of every saved URL, so
		// the term needs an id before this is called.
		Long touId = term.getId();
		// Temporary unzip locations
		String appRootDir = RequestContext.getInstance().getWebappRoot()
		        .getPath();
		String unZipDir = appRootDir + File.separator + "tou"
		        + File.separator + touId;
		
		/*
		 * Get and store all files in attachment directory
		 */
		String actualDir = AttachmentUtil.getActualAttachmentDirectory(term);
		File defaultHome = FileManager.getDefaultJalvolioHome();
		File sourceDir = new File(defaultHome, actualDir);
		File destDir = new File(unZipDir);
		// The target directory is created even when there are no attachments, and saveContents
		// still runs in that case.
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		if (sourceDir.isDirectory()) {
			String[] files = sourceDir.list();
			for (int i = 0; i < files.length; i++) {
				File sourceFile = new File(sourceDir.getPath()
				        + File.separator + files[i]);
				File destFile = new File(destDir, files[i]);
				// Each attachment is copied, unzipped beside itself and the copy deleted, so only
				// the extracted files stay in the target directory.
				StreamUtil.copy(sourceFile, destFile);
				FileUtil.unzipFile(destFile);
				destFile.delete();
			}
			
			// Runs once after all archives are extracted, over the whole directory.
			HtmlUtil.cleanUpFiles(destDir);
		}
		
		saveContents(term);
	}
	
	/**
	 * Save Terms of use contents.
	 * 
	 * @param term
	 * @throws PersistenceException
	 */
	static void saveContents(TermsOfUse term) throws PersistenceException
	{
		// Iterates the same language map the table uses, so each enabled language gets one content
		// record.
		for (String langCode: getEnabledLanguages().keySet())
		{
			TermsOfUseContent termContent = null;
			if (term.isSaved())
			{
				termContent = term.getTermContent(
				        langCode);
			}
			// Existing content is reused for a saved term; otherwise a new record is made, so
			// running this again updates rather than duplicates.
			if (termContent == null)
			{
				termContent = TermsOfUseContent.DEFINITION.newInstance();
				termContent.setTerm(term);
			}
			/*
			 * Set the urls for the TOU index page.
			 */
			termContent.setUrl(
			        "tou/" + term.getId() + "/" + langCode + "/"
			                + term.getDefaultPage());
			// The URL set above follows the unzip layout: id 42, language fr_FR and default page
			// index.html give "tou/42/fr_FR/index.html", a path relative to the web app root.
			termContent.setLanguage(langCode);
			PersistenceService.getInstance().saveOrUpdate(termContent);
		}
		// One commit after the loop covers the records saved for all languages.
		PersistenceService.getInstance().commit();
	}
	
	/**
	 * Returns a list enabled languages.
	 * 
	 * @return Map
	 */
	static Map<String, Message> getEnabledLanguages()
	{
		// A LinkedHashMap keeps the query's order, which is the order of the table rows and the
		// language options.
		Map<String, Message> languages
				= new LinkedHashMap<String, Message>();
		
		ObjectQuery<Language> enabledLanguages
			= Language.select().where(Language.ENABLED.isTrue());
		
		// Keys join language and country codes with an underscore, so "en" and "US" give "en_US",
		// the form the en_US checks elsewhere compare against; if two languages share a key, the
		// later name replaces the earlier one.
		for (Language lang: enabledLanguages.execute())
		{
			/**
			 * This must be in correct locale format with underscore.
			 */
	        languages.put(
	        lang.getLanguageCode() + "_" + lang.getCountryCode(),
	        new Message(lang.getName()));
        }
		
		return languages;
		
	}
	
	/**
	 * Checks whether another terms of use overlaps the date range of the given
	 * one for the same internal/external user type.
	 * 
	 * @param term
	 * @return
	 */
	static boolean hasOverlappingTou(TermsOfUse term)
	{
		Date startDate = term.getStartDate();
		Date endDate = term.getEndDate();
		
		ObjectQuery<TermsOfUse> query = TermsOfUse.DEFINITION.select();
		// With an end date the candidate must also start no later than that end; without one, only
		// the end date of the candidate is checked against this term's start, and in both cases
		// only record state 0 counts.
		if (endDate != null)
			query = query.where(
				TermsOfUse.END_DATE.isNull().
				or(TermsOfUse.END_DATE.isGreaterThanOrEqualTo(startDate))
					.and(TermsOfUse.START_DATE.isLessThanOrEqualTo(endDate))
					.and(TermsOfUse.RECORD_STATE.isEqualTo(0))
			);
		else
			query = query.where(
				TermsOfUse.END_DATE.isNull().
				or(TermsOfUse.END_DATE.isGreaterThanOrEqualTo(startDate))
				.and(TermsOfUse.RECORD_STATE.isEqualTo(0))
			);
		
		// A saved term would otherwise count as overlapping itself.
		if (term.isSaved())
		{
			query = query.and(TermsOfUse.ID.isNotEqualTo(term.getId()));
		}
		// Row-level security is turned off so the count covers all terms, not only those the
		// current user may see.
		query.setRowLevelSecurity(false);
		query.setShowLogicalDeletes(false);
		
		Integer count;
		AttributeList countQueryResult;
		// External and internal are checked separately, so a term counts only if it shares a user
		// type; the first non-zero count returns true.
		if (term.isEnableForExternalUser())
		{
			// check enable for external user
			ObjectQuery<TermsOfUse>  vQuery = query
			.and(TermsOfUse.ENABLE_FOR_EXTERNAL_USER.isTrue());
			
			countQueryResult = vQuery.createCountQuery().execute();
			count = (Integer) countQueryResult.get(0);
			if (count > 0) { return true; }
		}
		if (term.isEnableForInternalUser())
		{
			// check enable for internal user
			ObjectQuery<TermsOfUse> vQuery = query
			.and(TermsOfUse.ENABLE_FOR_INTERNAL_USER.isTrue());
			
			countQueryResult = vQuery.createCountQuery().execute();
			count = (Integer) countQueryResult.get(0);
			if (count > 0) { return true; }
		}
		return false;
	}
	
	/**
	 * This method will check for a internal/external user and check for
	 * languageCode
	 * 
	 * @param companyName -
	 *            company name
	 * @param username -
	 *            username
	 * @param languageCode -
	 *            last logged in user language code
	 * @return -
	 *         Url for the TOU description page
	 */
	public static String getActiveTermsOfUseUrl(String companyName,
	        String username, String languageCode)
	{
		/*
		 * Get the user type
		 */
		ResultSet rs = JDBCUtil
		        .executeQuery(
		                (new StringBuilder())
		                        .append(
		                                "SELECT u.type FROM application_account a, application_user u WHERE a.company_name = ? AND a.record_state = 0 AND u.aa_id = a.aa_id AND UPPER(u.username) = UPPER(")
		                        .append(
		                                DatabaseDialect.getDialect()
		                                        .getRightParameter(
		                                                ApplicationUser.USERNAME,
		                                                "?", "?", true)).append(
		                                ") ").append(
		                                "AND u.record_state = 0").toString(),
		                new Object[]
		                {
		                        companyName, username
		                });
		// The user is matched by company name and username without regard to case, among records
		// in state 0; anything but exactly one match is an error.
		if (rs.getRowCount() != 1) { throw new RuntimeException("username ["
		        + username + "] not found"); }
		Row row = rs.getRow(0);
		
		// Only the External_User type name counts as external; any other value uses the internal
		// flag.
		boolean isExternalUser = ApplicationUser.UserType.External_User.name()
		        .equals(row.getString(0));
		String contentType = null;
		String url = null;
		
		// loop starts at 1 for en_US so the query runs once; for another code, say fr_FR, it runs
		// first with fr_FR and, if no URL is found, again with en_US before ++loop reaches 2 and
		// stops.
		int loop = "en_US".equals(languageCode) ? 1 : 0;
		do
		{
			rs = JDBCUtil.executeQuery((new StringBuilder())
			        .append(
			                "SELECT t.content_type, c.url FROM terms_of_use t, terms_of_use_content c WHERE t.start_date < SYSDATE AND (t.end_date IS NULL OR t.end_date > SYSDATE) ")
			        .append(
			                isExternalUser ? "AND t.enable_for_ext_user <> 0 "
			                        : "AND t.enable_for_int_user <> 0 ").append(
			                "AND t.record_state = 0 ").append(
			                "AND c.terms_of_use_id = t.terms_of_use_id ")
			        .append("AND c.language = ?").toString(), new Object[]
			{
				loop == 1 ? "en_US" : languageCode
			});
			int rowCount = rs.getRowCount();
			// Two active terms for the same user type and language are treated as an error rather
			// than picking one.
			if (rowCount > 1)
			{
				String message = "Found more than one active SSOTermContent found for language code ["
				        + languageCode + "]!";
				s_log.error(message);
				throw new RuntimeException(message);
			}
			if (rowCount == 1)
			{
				row = rs.getRow(0);
				contentType = row.getString(0);
				// Only "url" and "upload" terms use the stored URL; any other content type sends
				// the user to the HTML page, which keeps the requested code even when the row came
				// from the en_US pass.
				if (!"url".equals(contentType) && !"upload".equals(contentType))
				{
					url = "tou_html.jsp?languageCode=" + languageCode;
				}
				else
				{
					url = row.getString(1);
				}
			}
		} while (StringUtil.isEmptyString(url) && ++loop <= 1);
		
		// A missing URL becomes an empty string, so callers never get null.
		if (StringUtil.isEmptyString(url))
		{
			return "";
		}
		return url;
	}
	
	/**
	 * This method will return html content code if content type is html. This
	 * method will check for a internal/external user and check for languageCode
	 * 
	 * @param companyName -
	 *            company name
	 * @param username -
	 *            username
	 * @param languageCode -
	 *            last logged in user language code
	 * @return - html content for active TOU
	 */
	public static String getActiveTermsOfUseHtml(String companyName,
	        String username, String languageCode)
	{
		/*
		 * Get the user type
		 */
		ResultSet rs = JDBCUtil
		        .executeQuery(
		                (new StringBuilder())
		                        .append(
		                                "SELECT u.type FROM application_account a, application_user u WHERE a.company_name = ? AND a.record_state = 0 AND u.aa_id = a.aa_id AND UPPER(u.username) = UPPER(")
		                        .append(
		                                DatabaseDialect.getDialect()
		                                        .getRightParameter(
		                                                ApplicationUser.USERNAME,
		                                                "?", "?", true)).append(
		                                ") ").append(
		                                "AND u.record_state = 0").toString(),

		                new Object[]
		                {
		                        companyName, username
		                });
		if (rs.getRowCount() != 1) { throw new RuntimeException("username ["
		        + username + "] not found"); }
		Row row = rs.getRow(0);
		
		boolean isExternalUser = ApplicationUser.UserType.External_User.name()
		        .equals(row.getString(0));
		String html = null;
		
		// Same fallback as the URL lookup: requested language first, then en_US, and at most two
		// queries.
		int loop = "en_US".equals(languageCode) ? 1 : 0;
		do
		{
			// The content type is bound as "html", so terms of other types are never returned
			// here.
			rs = JDBCUtil
			        .executeQuery(
			                (new StringBuilder())
			                        .append(
			                                "SELECT c.html_text FROM terms_of_use t, terms_of_use_content c WHERE t.content_type = ? AND t.start_date < SYSDATE AND (t.end_date IS NULL OR t.end_date > SYSDATE) ")
			                        .append(
			                                isExternalUser ? "AND t.enable_for_ext_user <> 0 "
			                                        : "AND t.enable_for_int_user <> 0 ")
			                        .append("AND t.record_state = 0 ").append(
			                                "AND c.terms_of_use_id = t.terms_of_use_id ")
			                        .append("AND c.language = ?").toString(),

			                new Object[]
			                {
			                        "html", loop == 1 ? "en_US"
			                                : languageCode
			                });
			
			int rowCount = rs.getRowCount();
			if (rowCount > 1)
			{
				String message = "Found more than one active SSOTermContent found for language code ["
				        + languageCode + "]!";
				s_log.error(message);
				throw new RuntimeException(message);
			}
			if (rowCount == 1)
			{
				html = rs.getRow(0).getString(0);
			}
		} while (StringUtil.isEmptyString(html) && ++loop <= 1);
		
		// No HTML in either language gives an empty string instead of null.
		if (StringUtil.isEmptyString(html)) { return ""; }
		return html;
	}
	
	/**
	 * Checks the count of active 'Terms of use' content stored for
	 * internal/external TOU.
	 * 
	 * @param isExternalUser
	 *            - True if external user, false for internal
	 * @return - True if count is greater than 0
	 */
	public static boolean getActiveTermsOfUseContent(boolean isExternalUser)
	{
		// Unlike the two lookups above, a term that starts exactly now already counts, because of
		// <=.
		int count = JDBCUtil
		        .executeCount((new StringBuilder())
		                .append(
		                        "SELECT COUNT(*) FROM terms_of_use t WHERE t.start_date <= SYSDATE AND (t.end_date IS NULL OR t.end_date > SYSDATE) ")
		                .append(
		                        (isExternalUser ? "AND t.enable_for_ext_user <> 0 "
		                                : "AND t.enable_for_int_user <> 0 "))
		                .append("AND t.record_state = 0").toString());
		return count > 0;
	}
	
	/**
	 * Get the 'Term of use' record for internal or external user
	 * 
	 * @param external -
	 *            True if external user
	 * @return - TOU Id
	 */
	public static int getActiveTermsOfUseContentId(boolean external)
	{
		ResultSet rs = JDBCUtil
		        .executeQuery((new StringBuilder())
		                .append(
		                        "SELECT t.terms_of_use_id FROM terms_of_use t WHERE t.start_date <= SYSDATE AND (t.end_date IS NULL OR t.end_date > SYSDATE) ")
		                .append(
		                        (external ? "AND t.enable_for_ext_user <> 0 "
		                                : "AND t.enable_for_int_user <> 0 "))
		                .append("AND t.record_state = 0").toString());
		// Any count other than one, including zero, throws, so callers should first see true from
		// getActiveTermsOfUseContent.
		if (rs.getRowCount() != 1) { throw new RuntimeException(
		        "Found more than one active Term Of use found"); }
		return rs.getRow(0).getInt(0);
	}
	
	/**
	 * Checks if TOU is expired
	 * 
	 * @param touId-
	 *            TOU ID
	 * @return - True if TOU is expired
	 */
	public static boolean isTouExpired(int touId)
	{
		// The id is appended straight into the SQL text; the term counts only if it is active now
		// and in record state 0.
		int count = JDBCUtil
		        .executeCount((new StringBuilder())
		                .append(
		                        "SELECT count(*) FROM terms_of_use t WHERE t.start_date <= SYSDATE AND (t.end_date IS NULL OR t.end_date > SYSDATE) AND t.terms_of_use_id = ")
		                .append(touId).append(" ")
		                .append("AND t.record_state = 0 ").toString());
		
		// Expired here means not active now, which also covers a term that has not started yet or
		// whose record state is not 0.
		if (count > 0) { return false; }
		return true;
	}
	
	/**
	 * This method checks if the re-accept TOU flag is enabled for the given TOU
	 * id and user account id
	 * 
	 * @param auId -
	 *            Application user account ID
	 * @param touId -
	 *            Terms of use ID
	 * @return - True if re-accept TOU flag is enabled for new user
	 */
	public static boolean isReacceptTouRequired(String auId, int touId)
	{
		// Rows come newest first by user_tou_id, so row 0 is always the latest acceptance.
		ResultSet rs = JDBCUtil
		        .executeQuery(
		                "SELECT t.reaccept_tou, t.user_tou_id FROM user_tou t WHERE t.tou_id = ? AND t.au_id = ? AND record_state = 0 ORDER BY t.user_tou_id DESC",
		                new int[]
		                {
		                        Types.INTEGER, Types.VARCHAR
		                }, new Object[]
		                {
		                        touId, auId
		                });
		
		// No row means the user never accepted this term, so the full terms must be shown.
		int rowCount = rs.getRowCount();
		/*
		 * In case there are more than one record coming, picked up the first
		 * record, because, records are sorted with user_tou_id in desc order.
		 */
		if (rowCount > 1)
		{
			s_log.warn("Found more than one user Terms Of use records found. Re-accept TOU required check is done with first Terms Of use record.");
		}
		/*
		 * There is no record for given user and TOU ID, means user is not
		 * accepted TOU. Hence, display full TOU
		 */
		else if (rowCount == 0) { return true; }
		
		// Only a flag of exactly 1 requires acceptance again; 0 or any other value lets the user
		// through.
		return rs.getRow(0).getInt(0) == 1;
	}
	
	/**
	 * This method creates a new record in USER_TOU table for the given TOU ID
	 * and User AU ID
	 * 
	 * @param auId -
	 *            Application user account ID
	 * @param touId -
	 *            Terms of use ID
	 */
	public static void createOrUpdateUserTou(String auId, int touId)
	{
		// Uses the same newest-first query as isReacceptTouRequired, so both methods decide from
		// the same row.
		ResultSet rs = JDBCUtil
		        .executeQuery(
		                "SELECT t.reaccept_tou, t.user_tou_id FROM user_tou t WHERE t.tou_id = ? AND t.au_id = ? AND record_state = 0 ORDER BY t.user_tou_id DESC",
		                new int[]
		                {
		                        Types.INTEGER, Types.VARCHAR
		                }, new Object[]
		                {
		                        touId, auId
		                });
		
		int count = rs.getRowCount();
		/*
		 * No data available for the given TOU ID and the Application User
		 * account. In this case create a new entry.
		 */
		if (count == 0)
		{
			// The key comes from USER_TOU_SEQ before the insert because the update that follows
			// finds the row by this id.
			long userTouId = SequenceManager.getInstance().getNextSequence("USER_TOU_SEQ");
			StringBuffer sql = new StringBuffer();
			sql.append("INSERT INTO USER_TOU (");
			sql.append("USER_TOU_ID, ");
			sql.append("TOU_ID, ");
			sql.append("AU_ID, ");
			sql.append("CREATION_DATE");
			sql.append(") VALUES (");
			sql.append(userTouId + ", ");
			sql.append(touId + ", ");
			// Single quotes in auId are doubled so the value stays one SQL string literal; the two
			// numbers are appended as they are.
			sql.append("'" + String.valueOf(auId).replace("'", "''") + "', ");
			// The creation date is written as a date literal built by DateUtil from the current
			// time.
			sql.append(DateUtil.getOracleToDate(new Date()) + ")");
			JDBCUtil.executeInsert(sql.toString());
			// the record is live (the table gives no default state), so the acceptance is found
			JDBCUtil.executeUpdate("UPDATE USER_TOU SET RECORD_STATE = 0 WHERE USER_TOU_ID = ?", userTouId);
		}
		/*
		 * Handle the case where user was asked to re-accept the TOU. Once User
		 * accepts the TOU again then update the re-accept flag to 0, so that
		 * user can log on to application without agreeing to TOU again.
		 */
		else if (rs.getRow(0).getInt(0) == 1)
		{
			// This runs only when the latest row has the flag at 1; if it is 0, nothing is
			// written.
			Date now = new Date();
			// The update matches every row for this term and user, whatever their record state, so
			// older duplicates are cleared as well.
			JDBCUtil
			        .executeUpdate(
			                "UPDATE user_tou SET reaccept_tou = 0, modification_date = ? WHERE tou_id = ? AND au_id = ?",
			                new int[]
			                {
			                        Types.TIMESTAMP, Types.INTEGER,
			                        Types.VARCHAR
			                }, new Object[]
			                {
			                        new Timestamp(now.getTime()), touId, auId
			                });
		}
	}
	
	/**
	 * This method enables re-accept TOU for all the user , for any particular
	 * TOU ID
	 * 
	 * @param touId -
	 *            Terms of Use ID for which all users have to be made re-accept
	 *            TOU enable
	 */
	public static void setReacceptTou(int touId)
	{
		Date now = new Date();
		// Flags every acceptance row for the term regardless of record state, so those users see
		// it again until createOrUpdateUserTou resets their flag.
		JDBCUtil.executeUpdate(
		        "UPDATE user_tou SET reaccept_tou = 1, modification_date = ? WHERE tou_id = ?",
		        new int[]
		        {
		                Types.TIMESTAMP, Types.INTEGER
		        }, new Object[]
		        {
		                new Timestamp(now.getTime()), touId
		        });
	}
}
