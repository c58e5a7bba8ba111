package com.jalvolio.app.pm;

/**
 * StatusEvaluator
 * <p>
 * <p>Given the current status determine the new status.
 * @see Status
 */
public class StatusEvaluator {
	private String _currentStatus;	// Current status
	private String _status;			// New status
	
	/**
	 * @param currentStatus the current status
	 */
	public StatusEvaluator(String currentStatus) {
		_currentStatus = currentStatus;
	}

	/**
	 * @param status a status to combine into the new status
	 */
	public void evaluate(String status) {
		// In Jeopardy is never overridden
		if (_status != null && _status.equals("In Jeopardy")) {
			return;
		}

		// Bootstrap
		if (_status == null) {
			_status = status;
			return;
		}

		// Decide if the new status has value
		if (status == null) {
			return;
		}

		// Set hierarchy
		if (status.equals("In Jeopardy")) {
			_status = status;
		} else if (status.equals("Off Track")) {
			_status = status;
		} else if (status.equals("On Track")) {
			if (!_status.equals("Off Track")) {
				_status = status;
			}
		} else if (status.equals("Scheduled")) {
			if (_status.equals("Unscheduled") || _status.equals("Complete")) {
				_status = status;
			}
		} else if (status.equals("Unscheduled")) {
			if (_status.equals("Complete")) {
				_status = status;
			}
		} else if (status.equals("Complete")) {
			// No Change
		}
	}

	/**
	 * @return String
	 */
	public String getStatus() {
		// If the current status is active, and the computed status of children is 
		// "Scheduled/Unscheduled", then the new status should be "On Track"
		if (_status != null && (_status.equals("Scheduled") || _status.equals("Unscheduled")) 
				&& Status.getActiveStatuses().contains(_currentStatus)) {
			return "On Track";
		} else {
			return _status;
		}
	}
}
