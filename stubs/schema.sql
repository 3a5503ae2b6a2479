-- Stand-in for the host platform's scm tables that the scheme upgrade rule reads and changes.
drop table if exists t_im_invdbparam, t_msmod_sch_sortsubentry, t_msmod_scheme_billentry;
create table t_im_invdbparam (fid bigint, forgid bigint, fkey varchar(100), fvalue varchar(100));
create table t_msmod_sch_sortsubentry (fdetailid bigint);
create table t_msmod_scheme_billentry (fentryid bigint);
insert into t_msmod_sch_sortsubentry values (1818951173445659648), (1);
insert into t_msmod_scheme_billentry values (1363865910036662272), (1);
