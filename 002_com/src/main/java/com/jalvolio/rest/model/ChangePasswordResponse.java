package com.jalvolio.rest.model;

/**
 * Response body of the change password call: the outcome, with the password requirements to show
 * again when the new password was refused.
 */
public class ChangePasswordResponse extends PasswordRequirementsResponse
{
}
