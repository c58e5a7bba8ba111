/*
 * Sets the same attribute values on the objects of one definition that match a filter, in batches,
 * on a fresh persistence service. update parks the caller's shared instance, collects the matching
 * key values with an attribute query, then passes slices of up to 100 keys to updateBatch,
 * evicting cached objects after each batch. The finally block closes the temporary service and
 * restores the parked instance, even when a batch fails.
 */
package com.jalvolio.util;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * Basic mechanism for updating data in bulk.
 *
 */
public class BulkUpdateUtil {

    private BulkUpdateUtil() {
    }

    public static void update(BusinessObjectDefinition<? extends Persistent> bod,
                              Expression where,
                              Map<Attribute, Object> valuesToUpdate) throws PersistenceException {

        PersistenceService ps = PersistenceService.getInstance();

        if (ps != null) {
            PersistenceService.clearInstance();
        }

        // work on a separate persistence service; the caller's one is restored afterwards
        PersistenceService temp = new PersistenceService();
        PersistenceService.setInstance(temp);

        try {
            // Keys are fetched once up front, so each batch re-selects its objects by key rather
            // than re-running the filter.
            List<? extends Object> keys = new AttributeQuery(bod, bod.getKeyAttribute()).where(where).execute();
            int batchSize = 100;

            temp.evictAll();

            while (!keys.isEmpty()) {
                List keyBatch = new ArrayList<>();

                while (!keys.isEmpty()) {
                    // Removing from the front drains the key list; 250 keys give batches of 100,
                    // 100 and 50.
                    keyBatch.add(keys.remove(0));

                    if (keyBatch.size() == batchSize) {
                        break;
                    }
                }

                if (!keyBatch.isEmpty()) {
                    updateBatch(bod, bod.getKeyAttribute().isContainedIn(keyBatch), valuesToUpdate);
                    temp.evictAll();
                }
            }
        } finally {
            PersistenceService.closeInstance();
            PersistenceService.clearInstance();
            // ps may be null when no service was active before the call, and is restored as it
            // was.
            PersistenceService.setInstance(ps);
        }

    }

    @Transactional(rollbackFor = Throwable.class)
    private static void updateBatch(BusinessObjectDefinition<? extends Persistent> bod, Expression where, Map<Attribute, Object> valuesToUpdate) throws PersistenceException {
        ObjectQuery<? extends Persistent> query = bod.select().where(where);

        for (Persistent object : query.execute()) {
            object.setWorkflowsEnabled(false);

            for (Attribute attribute : valuesToUpdate.keySet()) {
                // Each object gets every entry of the map before its single save.
                object.setValue(attribute, valuesToUpdate.get(attribute));
            }

            object.saveOrUpdate();
        }
    }

}
