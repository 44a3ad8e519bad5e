set heading off
set feedback off
select distinct instance_name from v$asm_client;
exit
