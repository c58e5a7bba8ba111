/*
 * Authenticates users against stored password hashes and hashes new passwords, picking the scheme
 * from each user's password source. authenticate looks the user up and rejects disabled, suspended
 * or expired-temporary accounts before handing the entered password to validatePassword. A source
 * starting with ESP or ECM selects unsalted MD5, with an optional character encoding after an
 * underscore. An exact SSM selects the comparator's algorithm salted with the user's UUID, and
 * anything else falls back to the inherited hash. validatePasswordFields checks that a stored hash
 * has the shape its source implies, and setPassword moves every newly set password onto the SSM
 * source.
 */
package com.jalvolio.security.auth;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.InvalidLoginException;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.PreviousPassword;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import java.util.Base64;

public class SSMAuthenticationProvider extends DefaultAuthenticationProvider {

   /**
    * Password source tags: ESP and ECM are matched as prefixes, so a value such as ESP_UTF-8
    * carries an encoding after the underscore, while SSM must match exactly.
    */
   public final static String SSM = "SSM";
   public final static String ECM = "ECM";
   public final static String ESP = "ESP";
   
   /**
    * Result codes of validatePasswordFields; OKAY means the stored hash fits its source, or that
    * there is nothing to check.
    */
   public final static int OKAY = 0;
   public final static int EMPTY_HASH = 1;
   public final static int WRONG_HASH = 2;
   public final static int BAD_ENCODE = 3;
   public final static int BAD_SOURCE = 4;
   
   /**
    * Cp1252 is the encoding used when a source names none, and DICARTA is appended to the
    * cleartext before the ECM digest.
    */
   private static final String CP1252        = "Cp1252";
   private static final String MD5           = "MD5";
   private static final String DICARTA       = ":diCarta";
   
   /**
    * Status checks run before any password comparison, and persistLoginSuccess is reached only
    * when validatePassword returns without throwing.
    */
   public ApplicationUser authenticate(String aaId, String username, String enteredPassword) throws AuthenticationException, InvalidLoginException {
      ApplicationUser user = null;
      try{
         // A failed lookup gives the caller the same invalid username/password message as a wrong
         // password does.
         user = com.jalvolio.model.mdm.ApplicationUser.findByCustomer(aaId, username);
      }catch(RMException e){
         throw new InvalidLoginException(Message.INVALID_USERNAME_PASSWORD);
      }
      // Admin users skip canAuthenticate; every other user must pass it, and the cast requires the
      // mdm subtype.
      if(!user.isAdminUser() && !((com.jalvolio.model.mdm.ApplicationUser) user).canAuthenticate()){
         throw new AuthenticationException(MessageVSM.AUTHENTICATION_FOR_THIS_USER_IS_DISABLED);
      }
      if(user.isSuspended()){
         throw new AuthenticationException(Message.YOUR_ACCOUNT_IS_SUSPENDED);
      }
      if (hasTemporaryPasswordExpired(user)){
         throw new AuthenticationException(MessageAdministration.TEMPORARY_PASSWORD_EXPIRED);
      }
      validatePassword(enteredPassword, user, Message.INVALID_USERNAME_PASSWORD);
      persistLoginSuccess(user);
      return user;
   }

   /**
    * Returns false when the name is a legal charset name that this runtime does not support.
    */
   public static boolean validateCharset(String encoding){
      try{
         Charset.forName(encoding);
         return true;
      }catch(UnsupportedCharsetException ignore){
         return false;
      }
   }

   /**
    * Checks the stored hash's shape without any cleartext. No hash is OKAY only when there is also
    * no source, and a hash with a source but no hash gives EMPTY_HASH.
    */
   public static int validatePasswordFields(String encPwd, String source){
      boolean pwdIsEmpty = StringUtil.isEmptyString(encPwd);
      boolean srcIsEmpty = StringUtil.isEmptyString(source);
      if (pwdIsEmpty && srcIsEmpty)    // Does not have an encoded password and has no source
         return OKAY;
      if (pwdIsEmpty && !srcIsEmpty)   // Does not have an encoded password and has a source
         return EMPTY_HASH;
      // have a password
      if (srcIsEmpty){
         // A hash with no source is checked only under HmacSHA1: it must be 28 characters ending
         // in '=', the Base64 form of a 20-byte digest; with any other algorithm it is accepted
         // unchecked.
         if (!"HmacSHA1".equalsIgnoreCase(ApplicationProperties.AUTHENTICATION_HASHING_ALGORITHM)){
            return OKAY;
         }
         // Ok let's see if we can find out for sure just how it was hashed
         if (encPwd.length() != 28 || !encPwd.endsWith("="))
            return WRONG_HASH;
         return OKAY;
      }

      // Password originated in ECM (or maybe ESP)
      String encoding = CP1252;
      // Any text after the first underscore must name a supported charset: ESP_UTF-8 gives x = 4
      // and encoding UTF-8, while plain ESP gives x = 0 and keeps Cp1252. The hash must then be 32
      // characters, the hex length of an MD5 digest.
      if (source.startsWith(ESP)){
         int x = source.indexOf("_") + 1;
         if (x > 0 && source.length() > x) {
            encoding = source.substring(x);
            if (!validateCharset(encoding))
               return BAD_ENCODE;
         }

         if (encPwd.length() != 32)
            // doesn't look like an MD5 String
            return WRONG_HASH;
         try{
            // Parsing in base 16 rejects any character that is not a hex digit.
            new BigInteger(encPwd, 16);
         }catch(NumberFormatException ignore){
            // doesn't look like an MD5 String
            return WRONG_HASH;
         }
         return OKAY;
      }else if (source.startsWith(ECM)){

         // Same encoding rule as ESP. An ECM hash is Base64 of a 16-byte MD5 digest, which is
         // always 24 characters ending in '=='.
         int x = source.indexOf("_") + 1;
         if (x > 0 && source.length() > x) {
            encoding = source.substring(x);
            if (!validateCharset(encoding))
               return BAD_ENCODE;
         }
         if (encPwd.length() == 24 && encPwd.endsWith("=="))
            // looks to be an ECM password
            return OKAY;
         return WRONG_HASH;
      }
      // A non-empty source with neither prefix ends here, whatever the hash looks like.
      return BAD_SOURCE;
   }

   /**
    * Return the hash for the cleartext passed in, using the user's password source and UUID.
    * @param user The ApplicationUser
    * @param cleartext The Cleartext
    * @return the hashed password
    */
   @Override
   public String getHashedPassword(ApplicationUser user, String cleartext){
      // Both values are read from the mdm subtype, so a user of any other type makes the cast
      // throw ClassCastException.
      String passwordSource = ((com.jalvolio.model.mdm.ApplicationUser)user).getPasswordSource();
      String salt = ((com.jalvolio.model.mdm.ApplicationUser)user).getUuId();
      return getHashedPassword(passwordSource, cleartext, salt);
   }

   public String getHashedPassword(String source, String cleartext, String salt){
      if (source == null)
         return super.getHashedPassword(null, cleartext);

      String encoding = CP1252;
      if (source.startsWith(ESP)){
         // The encoding is not checked here as it is in validatePasswordFields; an unsupported
         // name surfaces as a RuntimeException from the hash method.
         int x = source.indexOf("_") + 1;
         if (x > 0 && source.length() > x)
            encoding = source.substring(x);
         return getESPHash(cleartext, encoding);
      }

      if (source.startsWith(ECM)){
         int x = source.indexOf("_") + 1;
         if (x > 0 && source.length() > x)
            encoding = source.substring(x);
         return getECMHash(cleartext, encoding);
      }

      if (SSM.equals(source)){
         byte b[] = salt.getBytes(); // NOT the cleartext password
         // The salt must be non-null for an SSM source, because getBytes is called on it; salting
         // with the UUID makes the same cleartext hash differently for each user.
         return _comparator.getHashingAlgorithm().hash(cleartext, b, false);
      }
      return super.getHashedPassword(null, cleartext);
   }

   /**
    * Overrides the default behavior, which saves the password under its existing source,
    * and sets the password source to SSM before storing the new password.
    * @param user The ApplicationUser
    * @param password The Cleartext
    */
   @Override
   public void setPassword(ApplicationUser user, String password) {
      com.jalvolio.model.mdm.ApplicationUser mdmApplicationUser = (com.jalvolio.model.mdm.ApplicationUser)user;
      // The source is switched first, so any hashing done through getHashedPassword while the
      // password is stored takes the SSM branch.
      mdmApplicationUser.setPasswordSource(SSM);
      // the SSM hash is salted with the user's uuid: a user made without one (a system user) gets one here
      if (mdmApplicationUser.getUuId() == null)
         mdmApplicationUser.setUuidAndContactUserName(false);
      super.setPassword(user, password);
   }
   
   /**
    * Archives the current hash together with its source and a timestamp as a PreviousPassword.
    * Nothing is archived when the current hash equals the hash of the username itself under the
    * same scheme, and commit failures become AuthenticationException.
    */
   protected void saveOldPassword(ApplicationUser user) throws AuthenticationException {
      // move the password to a new instance of a PreviousPassword
      String username = user.getUsername();
      String password = user.getPassword();
      String source = ((com.jalvolio.model.mdm.ApplicationUser)user).getPasswordSource();
      // A user with no username or no password has nothing to archive.
      if ((username != null) && (password != null)) {
         String hashedPassword = getHashedPassword(user, username);
         if (!hashedPassword.equals(password)) {
            PreviousPassword oldPass = (PreviousPassword) PreviousPassword.DEFINITION.newInstance();
            oldPass.setUsername(username);
            oldPass.setUser(user);
            oldPass.setPassword(password);
            oldPass.setPasswordCreationDate(Calendar.getInstance().getTime());
            oldPass.setPasswordSource(source);
            try {
               oldPass.commit();
            } catch (PersistenceException e) {
               throw new AuthenticationException(e);
            }
         }
      }
   }

   /**
    * MD5 over the cleartext bytes followed by the DICARTA bytes, both in the given encoding, then
    * standard Base64; checked exceptions are rethrown unchecked.
    */
   private static String getECMHash(String cleartext, String encoding){
      try{
         MessageDigest md5 = MessageDigest.getInstance(MD5);
         md5.update(cleartext.getBytes(encoding));
         md5.update(DICARTA.getBytes(encoding));
         byte[] digest = md5.digest();
         return Base64.getEncoder().encodeToString(digest);
      }catch(NoSuchAlgorithmException e){
         throw new RuntimeException(e);
      }catch(UnsupportedEncodingException e){
         throw new RuntimeException(e);
      }
   }
   
   /**
    * MD5 of the cleartext in the given encoding, written as lowercase hex with the high nibble
    * first, 32 characters in all; the parameter named cp1252 holds whatever encoding the caller
    * passes.
    */
   private static String getESPHash(String cleartext, String cp1252){
      MessageDigest md5;
      ByteArrayOutputStream o = null;
      try{
         md5 = MessageDigest.getInstance(MD5);
         o = new ByteArrayOutputStream();
         byte[] digest = md5.digest(cleartext.getBytes(cp1252));
         for (int i = 0; i < digest.length; i++) {
             byte b = digest[i];
             // The & 0xF mask drops the sign bits that >> copies in for a negative byte: 0xA3 is
             // -93, and (b >> 4) & 0xF gives 0xA, so the byte prints as 'a' then '3'.
             print(o, (char)((b >> 4) & 0xF));
             print(o, (char)((b >> 0) & 0xF));
         }
         return o.toString();
      }catch(NoSuchAlgorithmException e){
         throw new RuntimeException(e);
      }catch(UnsupportedEncodingException e){
         throw new RuntimeException(e);
      }catch(IOException e){
         throw new RuntimeException(e);
      }finally{
         if (o!=null)
            try{
               o.close();
            }catch(IOException ignore){}
      }
   }

   /**
    * Maps a nibble from 0 to 15 to its lowercase hex digit, so 11 gives (11 - 10) + 'a' = 'b' and
    * 7 gives '7'; os.write keeps only the low byte, which holds these ASCII values.
    */
   private static void print(OutputStream os, char n) throws IOException{
      char c = 0;
      if (n > 9) {
         c = (char)((n - 10) + 'a');
      } else {
         c = (char)(n + '0');
      }
      os.write(c);
   }
   
}
