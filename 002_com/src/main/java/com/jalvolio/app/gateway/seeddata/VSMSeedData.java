/*
 * Registers three supplier matching algorithms as rows in the IMPLEMENTATION table using plain SQL
 * through JDBCUtil. Each class is checked by its fully qualified name before insertion, so
 * rerunning synchronize adds only the rows that are missing. Each description is a localized
 * message built from the name of Supplier's definition.
 */
package com.jalvolio.app.gateway.seeddata;

import com.jalvolio.app.mdm.matching.MatchingAlgorithm;
import com.jalvolio.app.mdm.supplier.DefaultSupplierMatchingAlgorithm;
import com.jalvolio.app.mdm.supplier.JaroSupplierMatchingAlgorithm;
import com.jalvolio.app.mdm.supplier.LevenshteinSupplierMatchingAlgorithm;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.install.seeddata.SeedData;

/**
 * Seed data registering the supplier matching algorithms.
 */
public class VSMSeedData extends SeedData
{
    /**
     * The three registrations are independent; when all are missing, the IDs are drawn from the
     * sequence in this order.
     */
    public void synchronize() throws RMException
    {
        initMatchingAlgorithm(
                DefaultSupplierMatchingAlgorithm.class,
                MessageVSM.DEFAULT_MATCHING_ALGORITHM.args(Supplier.DEFINITION
                        .getName()));

        initMatchingAlgorithm(
                JaroSupplierMatchingAlgorithm.class,
                MessageVSM.JARO_SUPPLIER_MATCHING_ALGORITHM.args(Supplier.DEFINITION
                        .getName()));
        
        initMatchingAlgorithm(
                LevenshteinSupplierMatchingAlgorithm.class,
                MessageVSM.LEVENSHTEIN_SUPPLIER_MATCHING_ALGORITHM.args(Supplier.DEFINITION
                        .getName()));
    }
    
    /**
     * Inserts a record for a matching algorithm unless one exists for its class.
     */
    private void initMatchingAlgorithm(Class c, Message description) {
        // Existence is decided only by the fully qualified class name; other columns of an
        // existing row are left as they are.
        String sql = "SELECT COUNT(*) FROM IMPLEMENTATION WHERE CLASS_NAME = '" + c.getName() + "'"; //$NON-NLS-1$ //$NON-NLS-2$
        if (JDBCUtil.executeCount(sql) == 0) {
            // An ID is drawn from IMPLEMENTATION_SEQ only when an insert follows, so the sequence
            // is not consumed on reruns.
            long id = SequenceManager.getInstance().getNextSequence("IMPLEMENTATION_SEQ"); //$NON-NLS-1$
            // The dialect's current-date expression is placed in the SQL unquoted, so the database
            // evaluates it as the creation date.
            String creationDate = DatabaseDialect.getDialect().getSysdate();
            // NAME gets the simple class name and IMPLEMENTS gets MatchingAlgorithm's class name;
            // single quotes in the description are doubled, so "Supplier's" is written as
            // 'Supplier''s'.
            sql = "INSERT INTO IMPLEMENTATION (IMPLEMENTATION_ID, CLASS_NAME, CREATION_DATE, " + //$NON-NLS-1$
                  "DESCRIPTION, IMPLEMENTS, NAME, RECORD_STATE) VALUES (" + //$NON-NLS-1$
                  id + ", '" + //$NON-NLS-1$
                  c.getName() + "', " + //$NON-NLS-1$
                  creationDate + ", '" + //$NON-NLS-1$
                  String.valueOf(description).replace("'", "''") + "', '" + //$NON-NLS-1$
                  MatchingAlgorithm.class.getName() + "', '" + //$NON-NLS-1$
                  c.getSimpleName() + "', 0)"; //$NON-NLS-1$
            JDBCUtil.executeInsert(sql);
        }
    }
}
