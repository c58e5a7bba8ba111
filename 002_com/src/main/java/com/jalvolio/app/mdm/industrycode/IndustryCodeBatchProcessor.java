/*
 * Rebuilds each industry code's depth and ancestor columns after the generic insert/update upload
 * has run. upload first lets the superclass import the rows, then loads every industry code and
 * walks each one's parent chain. It stores the chain, root first, in the numbered "level"
 * attributes. Changed codes are saved as they are found, and one commit at the end covers all of
 * them. Any persistence failure leaves upload as an UploadException.
 */
package com.jalvolio.app.mdm.industrycode;

import com.jalvolio.batch.generic.GenericInsertUpdateBatchProcessor;
import com.jalvolio.exception.UploadException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndustryCodeBatchProcessor extends GenericInsertUpdateBatchProcessor {
	public Message getName() {
		return MessageVSM.INDUSTRY_CODE_BATCH_PROCESSOR;
	}

	@Override
	public void upload(BatchUpload upload) throws UploadException {
		// The hierarchy pass must run after the superclass import so that it sees the rows just
		// uploaded and their new parent links.
		super.upload(upload);

		try {
			updateParents();
		} catch (PersistenceException e) {
			throw new UploadException(e);
		}
	}

	private static void updateParents() throws PersistenceException {
		Map<String, IndustryCode> industryCodesByCode = new HashMap<String, IndustryCode>();
		// A real code always overwrites its own key, even one an earlier range had filled, because
		// this put is unconditional.
		for (IndustryCode industryCode : IndustryCode.select().execute()) {
			String code = industryCode.getCode();
			industryCodesByCode.put(code, industryCode);

			// Codes like "10-20" also stand for every number in the range
			int index = code.indexOf("-");
			if (index != -1) {
				try {
					int start = Integer.parseInt(code.substring(0, index).trim());
					int end = Integer.parseInt(code.substring(index + 1).trim());

					// For "10-20" the same code is stored under keys "10" through "20" not yet
					// taken, so values() can yield it several times; later passes find nothing to change.
					for (int intCode = start; intCode <= end; intCode++) {
						if (!industryCodesByCode.containsKey("" + intCode)) {
							industryCodesByCode.put("" + intCode, industryCode);
						}
					}
				} catch (Throwable t) {
					// Ignore
				}
			}
		}
		PersistenceService ps = PersistenceService.getInstance();

		for (IndustryCode industryCode : industryCodesByCode.values()) {
			IndustryCode parent = industryCode.getParent();

			List<IndustryCode> parents = new ArrayList<IndustryCode>();
			while (parent != null) {
				parents.add(0, parent);
				parent = parent.getParent();
			}
			// Depth counts the code itself, so a root is level 1 and a code with parent P, whose
			// parent is root R, is level 3.
			int level = parents.size() + 1;
			if (!ObjectUtil.equals(industryCode.getLevel(), level)) {
				industryCode.setLevel(level);
				ps.saveOrUpdate(industryCode);
			}
			int numParents = parents.size();

			// With parents [R, P], level1 becomes R and level2 becomes P; at most level1 to level9
			// are filled here.
			for (int i = 0; i < Math.min(numParents, 9); i++) {
				String parentAttributeName = "level" + (i + 1);

				IndustryCode existingParent = (IndustryCode) industryCode.getValue(parentAttributeName);
				IndustryCode newParent = parents.get(i);
				if (!ObjectUtil.equals(existingParent, newParent)) {
					industryCode.setValue(parentAttributeName, newParent);
					ps.saveOrUpdate(industryCode);
				}
			}

			// Continuing that example, numParents is 2, so level3 through level10 are set to null
			// if they hold anything.
			for (int i = numParents; i <= 9; i++) {
				String parentAttributeName = "level" + (i + 1);
				if (industryCode.getValue(parentAttributeName) != null) {
					industryCode.setValue(parentAttributeName, null);
					ps.saveOrUpdate(industryCode);
				}
			}
		}
		// One commit covers every saveOrUpdate above, so a failure before this point leaves
		// nothing committed by this method.
		ps.commit();
	}

	@Override
	public BusinessObjectDefinition getBusinessObjectDefinition() {
		return IndustryCode.DEFINITION;
	}

}
