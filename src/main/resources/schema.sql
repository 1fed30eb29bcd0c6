create table if not exists t_cs_form(form_id varchar(64) primary key, form_name varchar(255), form_url varchar(255), table_name varchar(64));
create table if not exists t_cs_column(form_id varchar(64), column_name varchar(64), column_title varchar(255), seq int);
