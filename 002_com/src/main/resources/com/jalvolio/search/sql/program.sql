SELECT p.PROGRAM_ID AS PK, p.NAME AS End_Title, p.RECORD_STATE AS Record_State,
 p.NAME AS name, p.DESCRIPTION AS description, p.TYPE AS type, p.STATUS AS status
FROM PROGRAM p
WHERE p.OWNER_AID = '[AA_ID]'
